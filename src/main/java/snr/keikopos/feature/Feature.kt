package snr.keikopos.feature

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import org.jetbrains.compose.resources.DrawableResource

enum class NavigationItem(val title: String) {
    Home("Home"), Dashboard("Dashboard"), MasterData("Master Data"), Transaksi("Transaksi"), Tools("Tools"), Laporan("Laporan");
    val icon: DrawableResource get() = TODO()
}
fun ikonBagian(bagian: NavigationItem): ImageVector = TODO()
val SLOT_SYNC_LEBAR: Dp = 96.dp
val SLOT_SYNC_KECIL: Dp = 32.dp
val SLOT_SYNC_TINGGI: Dp = 32.dp
@Composable fun FloatingBottomNav(items: List<NavigationItem>, selectedItem: (NavigationItem) -> Boolean, onBrowse: (NavigationItem) -> Unit) { TODO() }
@Composable fun SmallPlanWarningDialog(barang: Int, transaksi: Int, lokasi: Int, onDismiss: () -> Unit, onUpgrade: () -> Unit) { TODO() }
class LoginScreen(val sessionId: String) : Screen {
    @Composable override fun Content() { TODO() }
}
