package snr.keikopos.feature.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import snr.keikopos.global.desktop.DesktopDocTabBar
import snr.keikopos.global.desktop.DesktopDocTabItem

/** Open document tabs, shared by the whole window; snapshot state, so readers recompose. */
object DocTabs {
    class Tab(val id: String, val title: String, val content: @Composable (String) -> Unit, val dirty: Boolean = false, val pinned: Boolean = false)
    private val tabs = mutableStateListOf<Tab>()
    private var active by mutableStateOf<String?>(null)
    private var showing by mutableStateOf(false)

    val isEnabled: Boolean get() = true
    /** In opening order. */
    val openTabs: List<Tab> get() = tabs
    val activeTabId: String? get() = active
    /** False while a section is browsed; the tabs stay open. */
    val showingTabs: Boolean get() = showing

    /** Activates the tab already open with [id], else adds it; [content] gets the tab id. */
    fun open(id: String, title: String, content: @Composable (String) -> Unit) {
        if (tabs.none { it.id == id }) tabs += Tab(id, title, content)
        activate(id)
    }

    fun activate(id: String) {
        active = id
        showing = true
    }

    /** Close asked from a tab bar; no tab holds unsaved changes, so it just closes. */
    fun requestClose(id: String) { closeScreen(id) }

    /** Removes the tab; a closed active tab hands over to the one before it, else after it. */
    fun closeScreen(id: String) {
        val i = tabs.indexOfFirst { it.id == id }
        if (i < 0) return
        tabs.removeAt(i)
        if (active != id) return
        active = (tabs.getOrNull(i - 1) ?: tabs.getOrNull(i))?.id
        if (active == null) showing = false
    }

    fun browseSection() { showing = false }

    fun reset() {
        tabs.clear()
        active = null
        showing = false
    }

    /** Ctrl+W closes the shown tab, Ctrl+Tab goes to the next one; true when the key was used. */
    fun handleKeyEvent(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown || !event.isCtrlPressed) return false
        val id = active
        return when {
            event.key == Key.W && showing && id != null -> { closeScreen(id); true }
            event.key == Key.Tab && tabs.isNotEmpty() -> {
                activate(tabs[(tabs.indexOfFirst { it.id == id } + 1) % tabs.size].id)
                true
            }
            else -> false
        }
    }
}

@Composable fun DocTabStrip(modifier: Modifier = Modifier) {
    DesktopDocTabBar(
        tabs = DocTabs.openTabs.map { DesktopDocTabItem(it.id, it.title, it.dirty, it.pinned) },
        activeId = if (DocTabs.showingTabs) DocTabs.activeTabId else null,
        onSelect = DocTabs::activate,
        onClose = DocTabs::requestClose,
        paksaBerat = false,
        modifier = modifier
    )
}

/** The active tab while tabs are shown, else [section]. */
@Composable fun DocTabContent(section: @Composable () -> Unit) {
    val tab = DocTabs.openTabs.find { it.id == DocTabs.activeTabId }
    // Keyed so each tab keeps its own state and a switch never reuses another tab's.
    if (DocTabs.showingTabs && tab != null) key(tab.id) { tab.content(tab.id) } else section()
}
