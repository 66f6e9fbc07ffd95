package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.feature.sections.home_desktop.PaletPencarianPintar
import snr.keikopos.feature.tabs.DocTabContent
import snr.keikopos.feature.tabs.DocTabStrip
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.HelpAssistantFloating
import snr.keikopos.global.desktop.DesktopSidebar

class MainScreen : Screen {

    // Isi utama layar: sidebar desktop / navigation rail, tab dokumen, kolom aksi saat HP landscape,
    // asisten bantuan dan snackbar.
    @Composable
    private fun initContentUi(
        cariDiBilahAtas: Boolean,
        hak: HakAksesEntity,
        isPhoneLandscape: Boolean,
        tanpaHeaderAndroid: Boolean,
        snackbarHostState: SnackbarHostState,
        shellDesktop: Boolean,
        sidebarGroups: List<*>,
        sessionManager: SessionManager,
        useNavigationRail: Boolean,
        selectedItem: State<NavigationItem>,
        isWideScreen: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        headerStandard: Boolean,
        profile: State<*>,
        subScreenOpen: State<Boolean>,
        navigator: Navigator,
        isSyncing: State<Boolean>,
        unsyncedCount: State<Int>,
        showHelp: MutableState<Boolean>,
        toastLevel: MutableState<*>,
        paddingValues: PaddingValues
    ) {
        // This handler always returns false, so it never consumes a key event and every key still
        // reaches the focused child.
        Box(
            Modifier.fillMaxSize().then(
                if (cariDiBilahAtas) Modifier.onPreviewKeyEvent { false } else Modifier
            )
        ) {
            if (cariDiBilahAtas) {
                PaletPencarianPintar(hak, Modifier.align(Alignment.TopCenter))
            }
            // Phone landscape pads both the status and navigation bars and takes precedence over
            // the headerless case, which pads only the status bar.
            Row(
                Modifier.fillMaxSize().padding(paddingValues).then(
                    if (isPhoneLandscape) Modifier.statusBarsPadding().navigationBarsPadding()
                    else if (tanpaHeaderAndroid) Modifier.statusBarsPadding()
                    else Modifier
                )
            ) {
                // The desktop shell wins over the navigation rail, so at most one of them is
                // shown.
                if (shellDesktop) {
                    // This is seeded only once, from the stored preference. A later change to
                    // sessionManager.desktopSidebarExpanded made elsewhere is not picked up while
                    // this stays in composition.
                    val sidebarTerluas = remember { mutableStateOf(sessionManager.desktopSidebarExpanded) }
                    DesktopSidebar(
                        groups = sidebarGroups,
                        selectedTitle = selectedNavigationItem(selectedItem).title,
                        expanded = isSidebarExpanded(sidebarTerluas),
                        onToggleExpanded = { toggleSidebar(sessionManager, sidebarTerluas) }
                    )
                } else if (useNavigationRail) {
                    // Zero insets stop the rail from adding its own system-bar padding, since the
                    // Row above already handles insets.
                    NavigationRail(
                        modifier = Modifier.fillMaxHeight().padding(start = 12.dp),
                        containerColor = Color.Transparent,
                        header = {},
                        windowInsets = WindowInsets(0, 0, 0, 0)
                    ) {
                        navigationRailContent(isWideScreen, visibleNavigationItems, selectedItem, this)
                    }
                }
                Column(
                    Modifier.weight(1f).fillMaxWidth().fillMaxHeight().onPreviewKeyEvent { false }
                ) {
                    // The strip needs all four conditions. An empty openTabs list hides it even
                    // when tabs are enabled.
                    if (DocTabs.isEnabled && !shellDesktop && !headerStandard && DocTabs.openTabs.isNotEmpty()) {
                        DocTabStrip(Modifier.fillMaxWidth().padding(horizontal = CommonUiDimens.spacingMd))
                    }
                    Box(
                        Modifier.weight(1f).fillMaxWidth().padding(horizontal = CommonUiDimens.spacingMd)
                    ) {
                        DocTabContent {
                            docTabContent(profile, selectedItem, sessionManager)
                        }
                    }
                }
                // The 48dp action column appears only in phone landscape, and is hidden while a
                // sub-screen is open.
                if (isPhoneLandscape && !isSubScreenOpen(subScreenOpen)) {
                    Column(
                        Modifier.fillMaxHeight().statusBarsPadding().width(48.dp).padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The slot keeps its iconSlot size even when no sync is running, so the
                        // buttons below do not shift when the spinner appears.
                        Box(Modifier.size(DesktopMetrics.iconSlot), contentAlignment = Alignment.Center) {
                            if (syncInProgress(isSyncing)) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(DesktopMetrics.iconSm),
                                    color = MaterialTheme.colorScheme.primary,
                                    strokeWidth = 2.dp
                                )
                            }
                        }
                        // No badge is drawn at zero. A count of 3, for example, shows "3" in the
                        // error colours.
                        if (unsyncedCountValue(unsyncedCount) > 0) {
                            BadgeBox(
                                unsyncedCountValue(unsyncedCount).toString(),
                                MaterialTheme.colorScheme.errorContainer,
                                MaterialTheme.colorScheme.onErrorContainer
                            )
                        }
                        CustomIconButton(
                            Icons.AutoMirrored.Filled.HelpOutline,
                            { setShowHelp(showHelp, true) },
                            contentDescription = "Bantuan",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            tooltip = "Buka Halaman Bantuan Aplikasi"
                        )
                        CustomIconButton(
                            Icons.AutoMirrored.Filled.Logout,
                            {
                                // Logout clears the user's identity, level, token, remembered
                                // credentials and access rights from the session. The remember-me
                                // flag is set false, so no part of this login stays behind.
                                sessionManager.userId = null
                                sessionManager.userName = null
                                sessionManager.level = null
                                sessionManager.keikoToken = null
                                sessionManager.rememberedUserName = null
                                sessionManager.rememberedPassword = null
                                sessionManager.rememberMeUser = false
                                sessionManager.currentHakAkses = null
                                // DocTabs is shared object state, not part of this screen, so open
                                // tabs outlive the navigator change unless they are reset before
                                // the next user signs in.
                                DocTabs.reset()
                                // replaceAll empties the back stack, so back navigation cannot
                                // return to this screen after logout.
                                navigator.replaceAll(LoginScreen(sessionManager.id))
                            },
                            contentDescription = "Logout",
                            tint = MaterialTheme.colorScheme.error,
                            tooltip = "Keluar dari sesi pengguna saat ini"
                        )
                    }
                }
            }
            // These are declared after the Row, so they draw on top of the main content.
            HelpAssistantFloating()
            SnackbarHost(
                snackbarHostState,
                Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
            ) { data ->
                snackbarContent(toastLevel, data)
            }
        }
    }
}
