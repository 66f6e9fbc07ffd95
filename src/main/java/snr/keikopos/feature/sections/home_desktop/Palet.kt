package snr.keikopos.feature.sections.home_desktop

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import snr.keikopos.db.entities.HakAksesEntity

@Composable fun PaletPencarianPintar(hak: HakAksesEntity?, modifier: Modifier = Modifier) { TODO() }
@Composable fun TombolCariBilahAtas() { TODO() }
fun tanganiTombolPalet(event: KeyEvent): Boolean = TODO()
