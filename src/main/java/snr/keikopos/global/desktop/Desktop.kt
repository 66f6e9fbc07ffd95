/*
 * Desktop chrome built from plain data: a foldable sidebar, a menu bar, a document tab bar and a
 * status bar, plus a recently used list and a shared status line. Callers describe the sidebar
 * with DesktopSidebarGroup and DesktopSidebarItem values. DesktopSidebar renders each group
 * through Grup, which keeps its own fold state and recurses into subItems, while Baris and Ikon
 * draw every row. The tab bar and the status bar hold no state of their own: the tab bar reports
 * clicks through onSelect and onClose, and the status bar joins its values into one scrolling row.
 */
package snr.keikopos.global.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.global.Petunjuk

/**
 * When an item is drawn, ikon wins over labelIcon, and bagianIcon is used only when neither vector
 * icon is set.
 */
data class DesktopSidebarItem(val label: String, val ikon: ImageVector? = null, val warna: Color? = null, val aktif: Boolean = false, val labelIcon: ImageVector? = null, val bagianIcon: DrawableResource? = null, val onClick: () -> Unit)
/**
 * expanded only seeds a group's fold state the first time Grup composes it; Grup ignores later
 * changes to it.
 */
data class DesktopSidebarGroup(val label: String, val items: List<DesktopSidebarItem>, val icon: ImageVector? = null, val bagianIcon: DrawableResource? = null, val subItems: List<DesktopSidebarGroup> = emptyList(), val warna: Color? = null, val dashboard: Boolean = false, val expanded: Boolean = true)
data class DesktopDocTabItem(val id: String, val title: String, val dirty: Boolean, val pinned: Boolean)

/** Puts [id] first in the recently used list, without repeats, keeping at most 8. */
fun perbaruiTerakhirDipakai(daftar: SnapshotStateList<String>, id: String) {
    daftar.remove(id)
    daftar.add(0, id)
    while (daftar.size > 8) daftar.removeAt(daftar.lastIndex)
}
/**
 * One status line for the whole window; readers of barisState recompose whenever setBaris changes
 * it.
 */
object DesktopStatus {
    private val baris = mutableStateOf("")
    val barisState: State<String> get() = baris
    fun setBaris(teks: String) { baris.value = teks }
}

/**
 * A vector icon is tinted with warna, while a drawable keeps its own colours through
 * Color.Unspecified; with neither, nothing is drawn.
 */
@Composable private fun Ikon(ikon: ImageVector?, gambar: DrawableResource?, warna: Color, keterangan: String? = null) {
    val m = Modifier.size(20.dp)
    if (ikon != null) Icon(ikon, keterangan, m, warna)
    else if (gambar != null) Icon(painterResource(gambar), keterangan, m, Color.Unspecified)
}

/** One sidebar row; [buka] non-null makes it a group header with a fold chevron. */
@Composable private fun Baris(label: String, ikon: ImageVector?, gambar: DrawableResource?, warna: Color?, sorot: Boolean, indent: Dp, buka: Boolean? = null, onClick: () -> Unit) {
    val w = warna ?: MaterialTheme.colorScheme.onSurface
    // Modifier order matters here. The outer padding and the clip come before background and
    // clickable, so the highlight and the ripple stay inside the rounded inset. The inner padding
    // comes after clickable, so it enlarges the hit area, and indent adds to its start.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 1.dp).clip(RoundedCornerShape(8.dp))
            .background(if (sorot) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
            .clickable(onClick = onClick).padding(start = 8.dp + indent, end = 8.dp, top = 6.dp, bottom = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Ikon(ikon, gambar, w)
        Spacer(Modifier.width(8.dp))
        Text(
            label, Modifier.weight(1f), w, style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis,
            fontWeight = if (buka != null || sorot) FontWeight.SemiBold else null,
        )
        if (buka != null) Icon(if (buka) Icons.Default.ExpandLess else Icons.Default.ExpandMore, null, Modifier.size(18.dp), w)
    }
}

@Composable private fun Grup(g: DesktopSidebarGroup, selectedTitle: String, indent: Dp) {
    // remember has no key, so the fold state is tied to this call's position; the key(label)
    // wrappers here and in DesktopSidebar keep that position stable.
    var buka by remember { mutableStateOf(g.expanded) }
    // A header is highlighted when its label equals selectedTitle, and clicking it only folds or
    // unfolds the group.
    Baris(g.label, g.icon, g.bagianIcon, g.warna, g.label == selectedTitle, indent, buka) { buka = !buka }
    if (!buka) return
    g.items.forEach { Baris(it.label, it.ikon ?: it.labelIcon, it.bagianIcon, it.warna, it.aktif, indent + 16.dp, onClick = it.onClick) }
    // Each nesting level adds 16.dp, so a sub-group under a top group starts at 16.dp and its
    // items at 32.dp.
    g.subItems.forEach { key(it.label) { Grup(it, selectedTitle, indent + 16.dp) } }
}

@Composable fun DesktopSidebar(groups: List<DesktopSidebarGroup>, selectedTitle: String, expanded: Boolean, onToggleExpanded: () -> Unit) {
    // In the collapsed 64.dp width, each group shows only a single icon button.
    Column(
        Modifier.width(if (expanded) 260.dp else 64.dp).fillMaxHeight().background(MaterialTheme.colorScheme.surface)
            .verticalScroll(rememberScrollState()).padding(vertical = 4.dp),
        horizontalAlignment = if (expanded) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        IconButton(onToggleExpanded, Modifier.padding(horizontal = 8.dp)) {
            Icon(Icons.Default.Menu, if (expanded) "Ciutkan sidebar" else "Lebarkan sidebar")
        }
        groups.forEach { g ->
            // Keyed by label so a group keeps its fold state when "Terakhir dipakai" appears in front.
            key(g.label) {
                if (expanded) Grup(g, selectedTitle, 0.dp)
                else IconButton(
                    { g.items.firstOrNull()?.onClick?.invoke() },
                    Modifier.background(if (g.label == selectedTitle) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent, CircleShape),
                ) { Ikon(g.icon, g.bagianIcon, g.warna ?: MaterialTheme.colorScheme.onSurface, g.label) }
            }
        }
    }
}

@Composable fun DesktopMenuBar(title: String, trailing: @Composable RowScope.() -> Unit, tilePaksaBerat: Boolean) {
    // tilePaksaBerat raises both elevations and makes the title bold.
    Surface(tonalElevation = if (tilePaksaBerat) 3.dp else 0.dp, shadowElevation = if (tilePaksaBerat) 2.dp else 0.dp) {
        Row(Modifier.fillMaxWidth().height(48.dp).padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = if (tilePaksaBerat) FontWeight.Bold else FontWeight.Medium)
            Spacer(Modifier.weight(1f))
            // The weighted spacer before trailing pushes it to the right edge.
            trailing()
        }
    }
}

@Composable fun DesktopDocTabBar(tabs: List<DesktopDocTabItem>, activeId: String?, onSelect: (String) -> Unit, onClose: (String) -> Unit, paksaBerat: Boolean, modifier: Modifier = Modifier) {
    Surface(modifier, tonalElevation = if (paksaBerat) 3.dp else 0.dp) {
        Row(
            Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp, vertical = 4.dp),
            Arrangement.spacedBy(4.dp), Alignment.CenterVertically,
        ) {
            tabs.forEach { t ->
                val aktif = t.id == activeId
                Row(
                    Modifier.clip(RoundedCornerShape(8.dp))
                        .background(if (aktif) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant)
                        .clickable { onSelect(t.id) }.padding(start = 12.dp, end = 6.dp, top = 6.dp, bottom = 6.dp),
                    Arrangement.spacedBy(6.dp), Alignment.CenterVertically,
                ) {
                    if (t.dirty) Text("●", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
                    Text(t.title, style = MaterialTheme.typography.labelLarge, fontWeight = if (aktif) FontWeight.Bold else null, maxLines = 1)
                    // The close icon has its own clickable, so tapping it runs onClose without
                    // also selecting the tab.
                    Icon(Icons.Default.Close, "Tutup ${t.title}", Modifier.size(16.dp).clip(CircleShape).clickable { onClose(t.id) })
                }
            }
        }
    }
}

@Composable fun DesktopStatusBar(
    perusahaanName: String,
    locationLabel: String,
    modeKoneksiSekarang: String,
    sumberDataStatus: String,
    modifier: Modifier = Modifier,
    infoBarStatus: String,
    unsyncedCount: Int,
    stokPending: Int,
    peranPerangkat: String,
    bacaTerakhir: String,
    koneksiServerTerakhir: String,
    tarikTerakhir: String,
    kirimTerakhir: String,
    lingkungan: String? = null,
    userSesiFooter: String,
    levelSesiFooter: String,
    masaAktifSesiFooter: String,
    appVersion: String?,
    tampilBadgeDriverDanDiagnosa: Boolean = false,
) {
    // The diagnostics text is always built, because when it is not in the row it serves as the
    // tooltip text.
    val diagnosa = "Stok pending: $stokPending · Peran: $peranPerangkat · Baca: $bacaTerakhir · " +
        "Server: $koneksiServerTerakhir · Tarik: $tarikTerakhir · Kirim: $kirimTerakhir"
    // listOfNotNull drops a null lingkungan, a null appVersion, and diagnosa when it is hidden;
    // the filter then drops blank strings, so an empty company name takes no slot. The unsynced
    // count is never blank, so it always shows, for example "0 belum sinkron".
    val bagian = listOfNotNull(
        perusahaanName, locationLabel, modeKoneksiSekarang, sumberDataStatus, infoBarStatus, "$unsyncedCount belum sinkron",
        lingkungan?.let { "Terminal $it" }, userSesiFooter, levelSesiFooter, masaAktifSesiFooter, appVersion?.let { "v$it" },
        diagnosa.takeIf { tampilBadgeDriverDanDiagnosa },
    ).filter { it.isNotBlank() }
    // Without the diagnostics in the row, they show on hover.
    Petunjuk(diagnosa.takeUnless { tampilBadgeDriverDanDiagnosa }) {
        Row(
            modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant)
                .horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp, vertical = 3.dp),
            Arrangement.spacedBy(16.dp), Alignment.CenterVertically,
        ) {
            bagian.forEach { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall, maxLines = 1) }
        }
    }
}
