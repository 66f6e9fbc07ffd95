/*
 * Lets any screen ask for help on a topic. HelpButton calls HelpRequest.minta, which stores the
 * topic and raises an observable flag; a host reads the flag through mintaState, gets the topic
 * with ambil and clears both with tutup. HelpScreen shows the topics from bantuan.txt as chips,
 * with the text of the selected one, starting at the requested topic.
 */
package snr.keikopos.feature.help

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object HelpRequest {
    const val UMUM = "Umum"
    private val diminta = mutableStateOf(false)
    /**
     * A plain field, not state: only diminta triggers recomposition, so minta sets topik before
     * raising the flag.
     */
    private var topik: String? = null
    val mintaState: State<Boolean> get() = diminta
    fun minta(topik: String) { this.topik = topik; diminta.value = true }
    /**
     * Falls back to UMUM when no topic was asked for.
     */
    fun ambil(): String = topik ?: UMUM
    fun tutup() { topik = null; diminta.value = false }
}

/** Help texts by topic, in the file's order; each line of bantuan.txt is "Topik=Teks". */
private val BANTUAN: Map<String, String> by lazy {
    // Lines without '=' are skipped, and the text after the first '=' may hold more '='. A
    // repeated topic keeps its last text at its first position.
    HelpRequest::class.java.getResource("/bantuan.txt")!!.readText().lines().filter { '=' in it }
        .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
}

@Composable fun HelpScreen(onClose: () -> Unit, initialHelpTopic: String) {
    // An unknown topic falls back to UMUM, so bantuan.txt must contain an Umum line or getValue
    // below throws.
    var topik by remember { mutableStateOf(initialHelpTopic.takeIf { it in BANTUAN } ?: HelpRequest.UMUM) }
    Column(Modifier.fillMaxWidth().padding(16.dp), Arrangement.spacedBy(12.dp)) {
        Text("Bantuan", style = MaterialTheme.typography.headlineSmall)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            BANTUAN.keys.forEach { FilterChip(it == topik, { topik = it }, { Text(it) }) }
        }
        Text(BANTUAN.getValue(topik), style = MaterialTheme.typography.bodyLarge)
        Button(onClose, Modifier.align(Alignment.End)) { Text("Tutup") }
    }
}
@Composable fun HelpButton(topic: String) {
    IconButton({ HelpRequest.minta(topic) }) { Icon(Icons.AutoMirrored.Filled.HelpOutline, "Bantuan $topic") }
}
