package snr.keikopos.feature

import androidx.compose.ui.input.key.KeyEvent
import snr.keikopos.feature.tabs.DocTabs

/** Teruskan event tombol keyboard ke [DocTabs.handleKeyEvent]. */
internal val DocTabsKeyFilter: (KeyEvent) -> Boolean = { DocTabs.handleKeyEvent(it) }
