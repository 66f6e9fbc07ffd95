package snr.keikopos.feature.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent

object DocTabs {
    class Tab(val id: String, val title: String, val content: @Composable (String) -> Unit, val dirty: Boolean = false, val pinned: Boolean = false)
    val isEnabled: Boolean get() = TODO()
    val openTabs: List<Tab> get() = TODO()
    val activeTabId: String? get() = TODO()
    val showingTabs: Boolean get() = TODO()
    fun open(id: String, title: String, content: @Composable (String) -> Unit) { TODO() }
    fun activate(id: String) { TODO() }
    fun requestClose(id: String) { TODO() }
    fun closeScreen(id: String) { TODO() }
    fun browseSection() { TODO() }
    fun reset() { TODO() }
    fun handleKeyEvent(event: KeyEvent): Boolean = TODO()
}
@Composable fun DocTabStrip(modifier: Modifier = Modifier) { TODO() }
@Composable fun DocTabContent(section: @Composable () -> Unit) { TODO() }
