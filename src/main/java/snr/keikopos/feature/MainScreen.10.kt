package snr.keikopos.feature

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.sections.DashboardSection
import snr.keikopos.feature.sections.HomeSection
import snr.keikopos.feature.sections.LaporanSection
import snr.keikopos.feature.sections.MasterDataSection
import snr.keikopos.feature.sections.ToolsSection
import snr.keikopos.feature.sections.TransaksiSection
import snr.keikopos.global.CustomToastSnackbar

/**
 * Konten utama menggunakan [AnimatedContent] untuk memberikan efek
 * peralihan yang mulus saat berpindah antar seksi.
 */
class MainScreen : Screen {

    @Composable
    private fun sectionContent(
        sessionManager: SessionManager,
        scope: AnimatedContentScope,
        targetItem: NavigationItem
    ) {
        when (targetItem) {
            // Home, Dashboard and Laporan receive navigation callbacks; the remaining sections
            // take only the session.
            NavigationItem.Home -> HomeSection(
                sessionManager = sessionManager,
                onNavigateTo = ::onHomeItemSelected
            )
            NavigationItem.Dashboard -> DashboardSection(
                onNavigateTo = ::onDashboardItemSelected
            )
            NavigationItem.MasterData -> MasterDataSection(
                sessionManager = sessionManager
            )
            NavigationItem.Transaksi -> TransaksiSection(
                sessionManager = sessionManager
            )
            NavigationItem.Tools -> ToolsSection(
                sessionManager = sessionManager
            )
            NavigationItem.Laporan -> LaporanSection(
                sessionManager = sessionManager,
                onNavigateTo = ::onLaporanItemSelected
            )
        }
    }

    @Composable
    private fun sectionContainer(
        profile: State<*>,
        selectedItem: State<NavigationItem>,
        sessionManager: SessionManager
    ) {
        // Reading selectedItem.value here subscribes this composable, so each selection change
        // starts a transition, and the lambda below is invoked with the incoming item.
        AnimatedContent(
            targetState = selectedItem.value,
            transitionSpec = { transitionSpecFor(profile, this) },
            label = "SectionTransition"
        ) { targetItem ->
            sectionContent(sessionManager, this, targetItem)
        }
    }

    @Composable
    private fun snackbarContent(
        toastLevel: MutableState<ToastLevel>,
        data: SnackbarData
    ) {
        // The level is read when the snackbar composes, so it follows the current toastLevel and
        // not the level current when the message was queued.
        CustomToastSnackbar(
            snackbarData = data,
            toastLevel = toastLevel.value
        )
    }
}
