package snr.keikopos.feature

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.core.screen.Screen
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState
import snr.keikopos.global.desktop.DesktopStatusBar

class MainScreen : Screen {

    /**
     * Apakah item dianggap aktif pada nav-bar bawah: [NavigationItem.Laporan] juga aktif
     * saat yang terpilih adalah [NavigationItem.Dashboard].
     */
    private fun isLaporanSelected(selectedItemDelegate: State<NavigationItem>,  item: NavigationItem): Boolean = when (item) {
        NavigationItem.Laporan -> {
            // Laporan stays highlighted while Dashboard is selected, so both map to one bottom-nav
            // entry.
            selectedItem(selectedItemDelegate) == item || selectedItem(selectedItemDelegate) == NavigationItem.Dashboard
        }
        else -> {
            selectedItem(selectedItemDelegate) == item
        }
    }

    private fun onNavigationItemSelected(item: NavigationItem) {
        // The selection is updated before browseSection runs, so browsing happens with the new
        // item already set. Nothing is browsed while DocTabs is disabled.
        AppState.setSelectedNavigationItem(item)
        if (DocTabs.isEnabled) DocTabs.browseSection()
    }

    @Composable
    private fun navigationBarContent(
        shellDesktop: Boolean,
        perusahaanName: String,
        modeKoneksiSekarang: String,
        sumberDataStatus: String,
        userSesiFooter: String,
        levelSesiFooter: String,
        masaAktifSesiFooter: String,
        appVersion: String?,
        tampilBarisStatus: Boolean,
        useNavigationRail: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        selectedItemDelegate: State<NavigationItem>,
        locationLabelDelegate: MutableState<String>,
        infoBarStatusDelegate: State<String>,
        unsyncedCountDelegate: State<Int>,
        diagnosaPerangkatDelegate: MutableState<DiagnosaPerangkat>,
        terminalIdDelegate: MutableState<String>,
    ) {
        // Exactly one branch is drawn. The desktop shell wins over tampilBarisStatus, and the
        // floating bottom nav appears only when neither status bar is shown and no rail is used.
        // With a rail, nothing is drawn here.
        if (shellDesktop) {
            // No modifier, lingkungan or tampilBadgeDriverDanDiagnosa is passed here, so the
            // desktop bar uses DesktopStatusBar's defaults for them.
            DesktopStatusBar(
                perusahaanName = perusahaanName,
                locationLabel = locationLabel(locationLabelDelegate),
                modeKoneksiSekarang = modeKoneksiSekarang,
                sumberDataStatus = sumberDataStatus,
                infoBarStatus = infoBarStatus(infoBarStatusDelegate),
                unsyncedCount = unsyncedCount(unsyncedCountDelegate),
                stokPending = diagnosaPerangkat(diagnosaPerangkatDelegate).stokPending,
                peranPerangkat = diagnosaPerangkat(diagnosaPerangkatDelegate).peran,
                bacaTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).baca,
                koneksiServerTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).server,
                tarikTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).tarikTerakhir,
                kirimTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).kirimTerakhir,
                userSesiFooter = userSesiFooter,
                levelSesiFooter = levelSesiFooter,
                masaAktifSesiFooter = masaAktifSesiFooter,
                appVersion = appVersion
            )
        } else if (tampilBarisStatus) {
            // The background comes before navigationBarsPadding, so the system navigation-bar
            // inset area is also painted with the surface colour. The padding keeps the bar's
            // content above that inset.
            DesktopStatusBar(
                perusahaanName = perusahaanName,
                locationLabel = locationLabel(locationLabelDelegate),
                modeKoneksiSekarang = modeKoneksiSekarang,
                sumberDataStatus = sumberDataStatus,
                modifier = Modifier.background(MaterialTheme.colorScheme.surface).navigationBarsPadding(),
                infoBarStatus = infoBarStatus(infoBarStatusDelegate),
                unsyncedCount = unsyncedCount(unsyncedCountDelegate),
                stokPending = diagnosaPerangkat(diagnosaPerangkatDelegate).stokPending,
                peranPerangkat = diagnosaPerangkat(diagnosaPerangkatDelegate).peran,
                bacaTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).baca,
                koneksiServerTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).server,
                tarikTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).tarikTerakhir,
                kirimTerakhir = diagnosaPerangkat(diagnosaPerangkatDelegate).kirimTerakhir,
                // lingkungan = ID terminal, atau null bila kosong.
                lingkungan = terminalId(terminalIdDelegate).takeIf { it.isNotBlank() },
                userSesiFooter = userSesiFooter,
                levelSesiFooter = levelSesiFooter,
                masaAktifSesiFooter = masaAktifSesiFooter,
                appVersion = appVersion,
                tampilBadgeDriverDanDiagnosa = true,
            )
        } else if (useNavigationRail.not()) {
            // Tanpa rail: navigasi memakai nav-bar bawah mengambang.
            FloatingBottomNav(
                items = visibleNavigationItems,
                selectedItem = { item -> isLaporanSelected(selectedItemDelegate, item) },
                onBrowse = { item -> onNavigationItemSelected(item) }
            )
        }
    }

    private fun toggleSidebar(sessionManager: SessionManager,  sidebarExpandedDelegate: MutableState<Boolean>) {
        setSidebarExpanded(sidebarExpandedDelegate, !isSidebarExpanded(sidebarExpandedDelegate))
        // The value is read back after it is set, so the persisted flag is the toggled one.
        // Swapping these two lines would save the old state.
        sessionManager.setDesktopSidebarExpanded(isSidebarExpanded(sidebarExpandedDelegate))
    }

    @Composable
    private fun navigationItemIcon(item: NavigationItem) {
        // Color.Unspecified keeps the icon's own colours instead of tinting it with the current
        // content colour.
        Icon(
            painter = painterResource(item.icon), // Compose Multiplatform resource
            contentDescription = item.title,
            tint = Color.Unspecified
        )
    }

    @Composable
    private fun navigationItemLabel(item: NavigationItem) {
        Text(item.title)
    }

}
