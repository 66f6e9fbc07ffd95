/*
 * Runs a desktop search palette over every menu entry the user can reach. Its state lives as
 * snapshot state in the private Palet object, so opening it from TombolCariBilahAtas, drawing it
 * in PaletPencarianPintar and handling keys in tanganiTombolPalet all read and write the same
 * fields. Each composition gathers entries from katalogBagian for every section, plus the second
 * part of each pair from grupLaporanTerlihat, and filters them by label against the trimmed query.
 * The shown list is then published to Palet.hasil, so Enter picks the same row that is
 * highlighted. Choosing an entry closes the palette first and then hands the entry to bukaEntri.
 */
package snr.keikopos.feature.sections.home_desktop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.sections.bukaEntri
import snr.keikopos.feature.sections.grupLaporanTerlihat
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.feature.sections.katalogBagian

/**
 * There is one palette for the whole process, shared by composition and key handling.
 */
private object Palet {
    var terbuka by mutableStateOf(false)
    var kueri by mutableStateOf("")
    /**
     * Index of the highlighted row in hasil; it goes back to 0 whenever the palette opens or the
     * query changes.
     */
    var sorot by mutableIntStateOf(0)
    /** The entries listed at the last composition, for Enter. */
    var hasil: List<EntriSidebar> = emptyList()

    /**
     * hasil is cleared so that an Enter pressed before the first composition selects nothing,
     * rather than a result left from the last opening.
     */
    fun buka() {
        hasil = emptyList()
        kueri = ""
        sorot = 0
        terbuka = true
    }

    fun pilih(entri: EntriSidebar) {
        terbuka = false
        bukaEntri(entri)
    }
}

@Composable fun PaletPencarianPintar(hak: HakAksesEntity?, modifier: Modifier = Modifier) {
    // A closed palette leaves composition, which also runs the onDispose below and drops the focus
    // requester.
    if (!Palet.terbuka) return
    // Leaving the screen (logout) closes the palette, so its keys stop being taken.
    DisposableEffect(Unit) { onDispose { Palet.terbuka = false } }
    val sessionManager: SessionManager = koinInject()
    // The list is rebuilt on every recomposition, so a change in hak shows up without reopening
    // the palette.
    val semua = NavigationItem.entries.flatMap { katalogBagian(sessionManager, it, hak) } +
        grupLaporanTerlihat(sessionManager, hak).flatMap { it.second }
    val kueri = Palet.kueri.trim()
    // An empty query lists nothing.
    val hasil = if (kueri.isEmpty()) emptyList() else semua.filter { it.label.contains(kueri, ignoreCase = true) }
    // SideEffect runs only after a composition is applied, so the key handler sees the list
    // actually on screen, not one from a discarded composition.
    SideEffect { Palet.hasil = hasil }
    val fokus = remember { FocusRequester() }
    // Keyed on Unit, so focus is requested once per opening, because closing removes the palette
    // from composition.
    LaunchedEffect(Unit) { fokus.requestFocus() }
    val daftar = rememberLazyListState()
    // For example, pressing Down three times sets sorot to 3 and scrolls row 3 into view; an empty
    // list is skipped because there is no row to scroll to.
    LaunchedEffect(Palet.sorot) { if (hasil.isNotEmpty()) daftar.scrollToItem(Palet.sorot) }
    // zIndex: the caller places the palette before the content in the same Box. That Box also
    // spans the top bars, which the scaffold draws above it: the top padding clears the menu bar
    // with its tab bar, or the top app bar.
    Card(modifier.zIndex(1f).padding(start = 16.dp, end = 16.dp, top = 100.dp).widthIn(max = 560.dp)) {
        Column(Modifier.padding(12.dp)) {
            OutlinedTextField(
                value = Palet.kueri,
                onValueChange = { Palet.kueri = it; Palet.sorot = 0 },
                label = { Text("Cari menu...") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().focusRequester(fokus),
            )
            if (kueri.isNotEmpty() && hasil.isEmpty()) Text("Tidak ada menu yang cocok", Modifier.padding(8.dp))
            LazyColumn(Modifier.heightIn(max = 400.dp), daftar) {
                itemsIndexed(hasil) { i, e ->
                    ListItem(
                        headlineContent = { Text(e.label) },
                        supportingContent = { Text(e.bagian.title) },
                        leadingContent = { Icon(e.ikon, null) },
                        colors = ListItemDefaults.colors(
                            containerColor = if (i == Palet.sorot) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface,
                        ),
                        modifier = Modifier.clickable { Palet.pilih(e) },
                    )
                }
            }
        }
    }
}

@Composable fun TombolCariBilahAtas() {
    // Opening goes through buka, so each opening starts with an empty query and an empty result
    // list.
    IconButton(onClick = Palet::buka) { Icon(Icons.Default.Search, contentDescription = "Cari menu") }
}

/** Keys of the open palette; every other key returns false and passes on. */
fun tanganiTombolPalet(event: KeyEvent): Boolean {
    // Key-up events return false even while the palette is open, so only key presses are consumed.
    if (!Palet.terbuka || event.type != KeyEventType.KeyDown) return false
    when (event.key) {
        Key.Escape -> Palet.terbuka = false
        Key.DirectionUp -> Palet.sorot = maxOf(Palet.sorot - 1, 0)
        // The index is clamped at both ends. With 5 results sorot stops at 4; with none, lastIndex
        // is -1 and maxOf brings the index back to 0.
        Key.DirectionDown -> Palet.sorot = maxOf(minOf(Palet.sorot + 1, Palet.hasil.lastIndex), 0)
        // When the index is out of range, as with an empty list, getOrNull gives null and nothing
        // opens, but the key still counts as handled.
        Key.Enter -> Palet.hasil.getOrNull(Palet.sorot)?.let(Palet::pilih)
        else -> return false
    }
    return true
}
