package snr.keikopos.feature.help

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

object HelpRequest {
    const val UMUM = "Umum"
    val mintaState: State<Boolean> get() = TODO()
    fun minta(topik: String) { TODO() }
    fun ambil(): String = TODO()
    fun tutup() { TODO() }
}
@Composable fun HelpScreen(onClose: () -> Unit, initialHelpTopic: String) { TODO() }
@Composable fun HelpButton(topic: String) { TODO() }
