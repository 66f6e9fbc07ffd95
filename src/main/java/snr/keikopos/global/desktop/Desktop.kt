package snr.keikopos.global.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import org.jetbrains.compose.resources.DrawableResource

data class DesktopSidebarItem(val label: String, val ikon: ImageVector? = null, val warna: Color? = null, val aktif: Boolean = false, val labelIcon: ImageVector? = null, val bagianIcon: DrawableResource? = null, val onClick: () -> Unit)
data class DesktopSidebarGroup(val label: String, val items: List<DesktopSidebarItem>, val icon: ImageVector? = null, val bagianIcon: DrawableResource? = null, val subItems: List<DesktopSidebarGroup> = emptyList(), val warna: Color? = null, val dashboard: Boolean = false, val expanded: Boolean = true)
data class DesktopDocTabItem(val id: String, val title: String, val dirty: Boolean, val pinned: Boolean)

fun perbaruiTerakhirDipakai(daftar: SnapshotStateList<String>, id: String) { TODO() }
object DesktopStatus {
    val barisState: State<String> get() = TODO()
    fun setBaris(teks: String) { TODO() }
}
@Composable fun DesktopSidebar(groups: List<DesktopSidebarGroup>, selectedTitle: String, expanded: Boolean, onToggleExpanded: () -> Unit) { TODO() }
@Composable fun DesktopMenuBar(title: String, trailing: @Composable RowScope.() -> Unit, tilePaksaBerat: Boolean) { TODO() }
@Composable fun DesktopDocTabBar(tabs: List<DesktopDocTabItem>, activeId: String?, onSelect: (String) -> Unit, onClose: (String) -> Unit, paksaBerat: Boolean, modifier: Modifier = Modifier) { TODO() }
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
) { TODO() }
