/*
 * Lists the app's sections, each with a title and a PNG icon from Res, maps each section to a
 * Material vector icon, and draws a bottom navigation bar from any list of sections.
 * FloatingBottomNav keeps no selection state of its own: the caller says which item is selected
 * and what browsing to an item does. The SLOT_SYNC sizes are plain constants for the sync slot in
 * the top bar.
 */
package snr.keikopos.feature

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.PointOfSale
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import keikopos.composeapp.generated.resources.Res
import keikopos.composeapp.generated.resources.nav_dashboard
import keikopos.composeapp.generated.resources.nav_home
import keikopos.composeapp.generated.resources.nav_laporan
import keikopos.composeapp.generated.resources.nav_master_data
import keikopos.composeapp.generated.resources.nav_tools
import keikopos.composeapp.generated.resources.nav_transaksi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/** The app's sections, in the order the navigation shows them. */
enum class NavigationItem(val title: String, val icon: DrawableResource) {
    /**
     * Declaration order is the display order, and entries gives the sections in this order.
     */
    Home("Home", Res.drawable.nav_home),
    Dashboard("Dashboard", Res.drawable.nav_dashboard),
    MasterData("Master Data", Res.drawable.nav_master_data),
    Transaksi("Transaksi", Res.drawable.nav_transaksi),
    Tools("Tools", Res.drawable.nav_tools),
    Laporan("Laporan", Res.drawable.nav_laporan),
}

/** Ikon vektor tiap bagian, untuk sidebar dan daftar menu. */
fun ikonBagian(bagian: NavigationItem): ImageVector = when (bagian) {
    // The when is an expression over every entry, so a new section added without an icon here
    // fails to compile.
    NavigationItem.Home -> Icons.Default.Home
    NavigationItem.Dashboard -> Icons.Default.Dashboard
    NavigationItem.MasterData -> Icons.Default.Inventory2
    NavigationItem.Transaksi -> Icons.Default.PointOfSale
    NavigationItem.Tools -> Icons.Default.Build
    NavigationItem.Laporan -> Icons.Default.Assessment
}

// Slot of the sync status in the top bar: wide screens leave room for the "Syncing…" text.
val SLOT_SYNC_LEBAR: Dp = 96.dp
/**
 * Narrow screens get a 32 dp square slot, with no room for text.
 */
val SLOT_SYNC_KECIL: Dp = 32.dp
val SLOT_SYNC_TINGGI: Dp = 32.dp

/** Nav-bar bawah, dipakai saat tidak ada navigation rail. */
@Composable
fun FloatingBottomNav(
    items: List<NavigationItem>,
    selectedItem: (NavigationItem) -> Boolean,
    onBrowse: (NavigationItem) -> Unit,
) {
    NavigationBar {
        // One item per entry of items, in list order. tint Color.Unspecified draws the PNG in its
        // own colors instead of tinting it.
        items.forEach { item ->
            NavigationBarItem(
                selected = selectedItem(item),
                onClick = { onBrowse(item) },
                icon = { Icon(painterResource(item.icon), contentDescription = item.title, tint = Color.Unspecified) },
                label = { Text(item.title) },
            )
        }
    }
}
