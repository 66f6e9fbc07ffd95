package snr.keikopos.feature

import androidx.compose.ui.input.key.KeyEvent
import snr.keikopos.feature.sections.home_desktop.tanganiTombolPalet

/** Teruskan event tombol keyboard ke penangan palet pencarian. */
internal val PaletKeyFilter: (KeyEvent) -> Boolean = { tanganiTombolPalet(it) }
