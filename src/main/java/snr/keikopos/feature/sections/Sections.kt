package snr.keikopos.feature.sections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.NavigationItem

object MenuRequest {
    /** Records an opened entry in "Terakhir dipakai"; MainScreen sets it. */
    var catatTerpakai: (NavigationItem, String) -> Unit = { _, _ -> }
    /** A screen that stands outside the tabs (the company screen); MainScreen pushes it. */
    val layarDiminta: MutableState<Screen?> get() = TODO()
    fun open(bagian: NavigationItem, kunci: String) { TODO() }
    fun bukaBagian(bagian: NavigationItem) { TODO() }
}
@Composable fun HomeSection(sessionManager: SessionManager, onNavigateTo: (NavigationItem) -> Unit) { TODO() }
@Composable fun DashboardSection(onNavigateTo: (NavigationItem) -> Unit) { TODO() }
@Composable fun MasterDataSection(sessionManager: SessionManager) { TODO() }
@Composable fun TransaksiSection(sessionManager: SessionManager) { TODO() }
@Composable fun ToolsSection(sessionManager: SessionManager) { TODO() }
@Composable fun LaporanSection(sessionManager: SessionManager, onNavigateTo: (NavigationItem) -> Unit) { TODO() }
