/*
 * Builds the signed-in main screen. Content collects services and remembered states for dialogs,
 * warnings, sync status and help, and runs one-time start checks that use stored session and
 * database data. It then passes everything through contentWithTheme to MainShell and
 * initContentUi. contentWithTheme combines the measured size and the AppState responsive profile
 * into layout flags (desktop shell, status row, rail, header style) and builds the sidebar groups
 * from the catalogue, the report groups and the recent-use list. MainShell draws the warning
 * dialogs, the help sheet and a Scaffold whose top bar, bottom bar and body each choose a layout
 * from those flags. The selected section lives in AppState and DocTabs, so navigation clicks only
 * write there and the animated section container follows.
 */
package snr.keikopos.feature

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.currentOrThrow
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import keikopos.composeapp.generated.resources.QRIS
import keikopos.composeapp.generated.resources.Res
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.hasPermission
import snr.keikopos.feature.help.HelpRequest
import snr.keikopos.feature.help.HelpScreen
import snr.keikopos.feature.laporan.LaporanSectionVisibility
import snr.keikopos.feature.master.PerusahaanFullScreenBinding
import snr.keikopos.feature.produksi.ProductionLabels
import snr.keikopos.feature.sections.DashboardSection
import snr.keikopos.feature.sections.HomeSection
import snr.keikopos.feature.sections.LaporanSection
import snr.keikopos.feature.sections.MasterDataSection
import snr.keikopos.feature.sections.MenuRequest
import snr.keikopos.feature.sections.ToolsSection
import snr.keikopos.feature.sections.TransaksiSection
import snr.keikopos.feature.sections.home_android.EntriAksiMenu
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.feature.sections.home_android.KonteksMenu
import snr.keikopos.feature.sections.home_android.LAPORAN_SIDEBAR
import snr.keikopos.feature.sections.home_android.entriLaporanDariGrup
import snr.keikopos.feature.sections.home_android.entriLaporanSidebar
import snr.keikopos.feature.sections.home_android.entriSidebarKatalog
import snr.keikopos.feature.sections.home_android.idEntriSidebar
import snr.keikopos.feature.sections.home_android.laporanGrupTerlihat
import snr.keikopos.feature.sections.home_android.petaEntriSidebar
import snr.keikopos.feature.sections.home_android.warnaBagian
import snr.keikopos.feature.sections.home_android.warnaEntriSidebar
import snr.keikopos.feature.sections.home_desktop.PaletPencarianPintar
import snr.keikopos.feature.sections.home_desktop.TombolCariBilahAtas
import snr.keikopos.feature.tabs.DocTabContent
import snr.keikopos.feature.tabs.DocTabStrip
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.CommonResponsiveSheet
import snr.keikopos.global.CommonTopBarGradient
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomDialog
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.CustomInput
import snr.keikopos.global.CustomToastSnackbar
import snr.keikopos.global.DesktopMetrics
import snr.keikopos.global.DialogType
import snr.keikopos.global.HelpAssistantFloating
import snr.keikopos.global.KeikoLogo
import snr.keikopos.global.ResponsiveProfile
import snr.keikopos.global.ToastLevel
import snr.keikopos.global.desktop.DesktopDocTabBar
import snr.keikopos.global.desktop.DesktopDocTabItem
import snr.keikopos.global.desktop.DesktopMenuBar
import snr.keikopos.global.desktop.DesktopSidebar
import snr.keikopos.global.desktop.DesktopSidebarGroup
import snr.keikopos.global.desktop.DesktopSidebarItem
import snr.keikopos.global.desktop.DesktopStatus
import snr.keikopos.global.desktop.DesktopStatusBar
import snr.keikopos.global.desktop.perbaruiTerakhirDipakai
import snr.keikopos.global.formatDateStringRegional
import snr.keikopos.services.BackgroundSyncManager
import snr.keikopos.services.DiagnosaPerangkat
import snr.keikopos.services.TenantLimitService
import snr.keikopos.shared.repository.RepositorySwitcher
import snr.keikopos.theme.isianTegas

/** Versi aplikasi yang tampil di bilah status. */
private const val APP_VERSION = "0.1.0"

/** Peringatan masa aktif muncul bila sisa harinya sebanyak ini atau kurang. */
private const val LICENSE_WARNING_DAYS = 7

/**
 * Root screen after login. The states it works with are created and remembered inside Content and
 * passed down as parameters, so the helper methods below act on the state they receive rather than
 * on fields of the instance.
 */
class MainScreen : Screen {

    /**
     * A fixed key gives every MainScreen instance the same screen identity in the navigator.
     */
    override val key: ScreenKey = "Root"

    // Whether Content() has run its start checks (dialogs from stored data) for this screen.
    private var startChecked = false

    /**
     * The accessors from here down to writeLicenseExpiryDays only read or write the value of the
     * state they are given. A read made during composition still subscribes that composition to
     * the state, so callers recompose when the value changes.
     */
    private fun readSidebarTerluas(sidebarTerluas: MutableState<Boolean>): Boolean = sidebarTerluas.value

    private fun writeSidebarTerluas(sidebarTerluas: MutableState<Boolean>, value: Boolean) {
        sidebarTerluas.value = value
    }

    private fun readProfile(profile: State<ResponsiveProfile>): ResponsiveProfile = profile.value

    private fun readSubScreenOpen(subScreenOpen: State<Boolean>): Boolean = subScreenOpen.value

    private fun readInfoBarisStatus(infoBarisStatus: State<String>): String = infoBarisStatus.value

    private fun readLokasiCount(lokasiCount: MutableIntState): Int = lokasiCount.intValue

    fun writeLokasiCount(lokasiCount: MutableIntState, value: Int) {
        lokasiCount.intValue = value
    }

    private fun readTerminalIdValid(terminalIdValid: State<Boolean>): Boolean = terminalIdValid.value

    private fun readSelectedItem(selectedItem: State<NavigationItem>): NavigationItem = selectedItem.value

    private fun readUserId(userId: MutableState<String>): String = userId.value

    private fun writeUserId(userId: MutableState<String>, value: String) {
        userId.value = value
    }

    private fun readUserName(userName: MutableState<String>): String = userName.value

    private fun writeUserName(userName: MutableState<String>, value: String) {
        userName.value = value
    }

    private fun readTerminalId(terminalId: MutableState<String>): String = terminalId.value

    fun writeTerminalId(terminalId: MutableState<String>, value: String) {
        terminalId.value = value
    }

    private fun readShowTerminalIdDialog(showTerminalIdDialog: MutableState<Boolean>): Boolean = showTerminalIdDialog.value

    fun writeShowTerminalIdDialog(showTerminalIdDialog: MutableState<Boolean>, value: Boolean) {
        showTerminalIdDialog.value = value
    }

    private fun readConflictMessage(conflictMessage: MutableState<String>): String = conflictMessage.value

    fun writeConflictMessage(conflictMessage: MutableState<String>, value: String) {
        conflictMessage.value = value
    }

    private fun readNewTerminalIdInput(newTerminalIdInput: MutableState<String>): String = newTerminalIdInput.value

    fun writeNewTerminalIdInput(newTerminalIdInput: MutableState<String>, value: String) {
        newTerminalIdInput.value = value
    }

    private fun readToastLevel(toastLevel: MutableState<ToastLevel>): ToastLevel = toastLevel.value

    fun writeToastLevel(toastLevel: MutableState<ToastLevel>, value: ToastLevel) {
        toastLevel.value = value
    }

    private fun readShowDeviceLimitDialog(showDeviceLimitDialog: MutableState<Boolean>): Boolean = showDeviceLimitDialog.value

    fun writeShowDeviceLimitDialog(showDeviceLimitDialog: MutableState<Boolean>, value: Boolean) {
        showDeviceLimitDialog.value = value
    }

    private fun readDeviceLimitMessage(deviceLimitMessage: MutableState<String>): String = deviceLimitMessage.value

    fun writeDeviceLimitMessage(deviceLimitMessage: MutableState<String>, value: String) {
        deviceLimitMessage.value = value
    }

    private fun readIsSyncing(isSyncing: State<Boolean>): Boolean = isSyncing.value

    private fun readUnsyncedCount(unsyncedCount: State<Int>): Int = unsyncedCount.value

    private fun readDiagnosaPerangkat(diagnosaPerangkat: MutableState<DiagnosaPerangkat>): DiagnosaPerangkat =
        diagnosaPerangkat.value

    fun writeDiagnosaPerangkat(
        diagnosaPerangkat: MutableState<DiagnosaPerangkat>,
        value: DiagnosaPerangkat,
    ) {
        diagnosaPerangkat.value = value
    }

    private fun readLocationLabel(locationLabel: MutableState<String>): String = locationLabel.value

    private fun writeLocationLabel(locationLabel: MutableState<String>, value: String) {
        locationLabel.value = value
    }

    private fun readShowSmallWarning(showSmallWarning: MutableState<Boolean>): Boolean = showSmallWarning.value

    fun writeShowSmallWarning(showSmallWarning: MutableState<Boolean>, value: Boolean) {
        showSmallWarning.value = value
    }

    private fun readShowHelp(showHelp: MutableState<Boolean>): Boolean = showHelp.value

    fun writeShowHelp(showHelp: MutableState<Boolean>, value: Boolean) {
        showHelp.value = value
    }

    fun readMintaBantuan(mintaBantuan: State<Boolean>): Boolean = mintaBantuan.value

    fun readWarnBarang(warnBarang: MutableIntState): Int = warnBarang.intValue

    fun writeWarnBarang(warnBarang: MutableIntState, value: Int) {
        warnBarang.intValue = value
    }

    fun readWarnTransaksi(warnTransaksi: MutableIntState): Int = warnTransaksi.intValue

    private fun writeWarnTransaksi(warnTransaksi: MutableIntState, value: Int) {
        warnTransaksi.intValue = value
    }

    fun readWarnLokasi(warnLokasi: MutableIntState): Int = warnLokasi.intValue

    fun writeWarnLokasi(warnLokasi: MutableIntState, value: Int) {
        warnLokasi.intValue = value
    }

    private fun readShowLicenseExpiryWarning(showLicenseExpiryWarning: MutableState<Boolean>): Boolean =
        showLicenseExpiryWarning.value

    fun writeShowLicenseExpiryWarning(showLicenseExpiryWarning: MutableState<Boolean>, value: Boolean) {
        showLicenseExpiryWarning.value = value
    }

    private fun readLicenseExpiryDays(licenseExpiryDays: MutableIntState): Int = licenseExpiryDays.intValue

    fun writeLicenseExpiryDays(licenseExpiryDays: MutableIntState, value: Int) {
        licenseExpiryDays.intValue = value
    }

    /**
     * Turns the section and key into the same sidebar ID that petaEntri and isActiveMenu use, so
     * the recent list, the lookup map and the highlight all compare one ID form.
     */
    private fun updateRecentMenu(
        menuTerakhirDiPakai: SnapshotStateList<String>,
        bagian: NavigationItem,
        kunci: String,
    ) {
        perbaruiTerakhirDipakai(menuTerakhirDiPakai, idEntriSidebar(bagian, kunci))
    }

    /**
     * Returns null when the session has no access rights loaded. contentWithTheme turns that null
     * into true, so a session without a permission set sees every entry.
     */
    private fun hasAccessFor(hak: HakAksesEntity?, kunci: String): Boolean? =
        hak?.let { hasPermission(it, kunci) }

    /**
     * An entry is highlighted when its sidebar ID equals the given most-recent ID. With an empty
     * recent list the ID is null and no entry is highlighted.
     */
    private fun isActiveMenu(
        entri: EntriSidebar,
        menuTerakhir: String?,
    ): Boolean = idEntriSidebar(entri.bagian, entri.kunci) == menuTerakhir

    /**
     * Builds one desktop sidebar row. The click reads isSyncing.value at click time, not when the
     * row was built, so a direct action sees the current sync state.
     */
    private fun toSidebarItem(
        warnaTeksUtama: androidx.compose.ui.graphics.Color,
        menuTerakhir: String?,
        catatMenuTerpakai: (NavigationItem, String) -> Unit,
        isSyncing: State<Boolean>,
        entri: EntriSidebar,
    ): DesktopSidebarItem = DesktopSidebarItem(
        label = entri.label,
        ikon = entri.ikon,
        warna = warnaEntriSidebar(entri.warna, warnaTeksUtama),
        aktif = isActiveMenu(entri, menuTerakhir),
        onClick = {
            // Menu entries that are not handled as a direct action are recorded and opened as a section.
            if (!EntriAksiMenu.jalankan(entri.bagian, entri.kunci, isSyncing.value)) {
                // Recording updates menuTerakhirDiPakai. Its first element drives the highlighted
                // row, and its contents fill the recent-use group on the next composition.
                catatMenuTerpakai(entri.bagian, entri.kunci)
                MenuRequest.open(entri.bagian, entri.kunci)
            }
        },
    )

    /**
     * Confirm handler for the conflict dialog. An ID that fails the two-character check only shows
     * a danger snackbar and returns, which leaves the dialog open with the typed text kept. A
     * valid ID is trimmed and handed to terminalIdChange in a coroutine on the screen's scope.
     */
    private fun onTerminalIdConfirm(
        scope: CoroutineScope,
        newTerminalIdInput: MutableState<String>,
        terminalIdValid: State<Boolean>,
        snackbarHostState: SnackbarHostState,
        toastLevel: MutableState<ToastLevel>,
        sessionManager: SessionManager,
        terminalId: MutableState<String>,
        showTerminalIdDialog: MutableState<Boolean>,
    ) {
        val newTerminalId = newTerminalIdInput.value.trim()

        if (!terminalIdValid.value) {
            scope.launch {
                // The level is set before the snackbar is shown because snackbarContent reads
                // toastLevel when it draws the message; setting it afterwards would colour the
                // toast with the previous level.
                toastLevel.value = ToastLevel.Danger
                snackbarHostState.showSnackbar("Terminal ID tidak valid")
            }
            return
        }

        scope.launch {
            // terminalIdChange checks that no other device holds the ID, registers this device,
            // then stores the ID, closes the dialog and reports through the snackbar.
            terminalIdChange(sessionManager, newTerminalId, snackbarHostState, toastLevel, terminalId, showTerminalIdDialog)
        }
    }

    /**
     * The keyboard Done action only releases focus from the input. It does not confirm the dialog,
     * so the new ID is still sent through the confirm button.
     */
    private fun onTerminalIdDone(
        terminalIdFocusRequester: FocusRequester,
        keyboardActionScope: KeyboardActionScope,
    ) {
        terminalIdFocusRequester.freeFocus()
    }


    /**
     * Dialog body for a terminal ID conflict: the message written by the start check, the new-ID
     * input, and an error line under it.
     */
    @Composable
    private fun TerminalIdInputContent(conflictMessage: MutableState<String>, newTerminalIdInput: MutableState<String>, terminalIdFocusRequester: FocusRequester, terminalIdValid: State<Boolean>) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(conflictMessage.value)
            Spacer(Modifier.height(12.dp))
            val inputModifier = Modifier.fillMaxWidth()
            val inputKeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            val inputKeyboardActions = KeyboardActions(onDone = { onTerminalIdDone(terminalIdFocusRequester, this) })
            // Every keystroke is written straight into newTerminalIdInput. Because that state is
            // the remember key of terminalIdValid in contentWithTheme, the validity check is
            // rebuilt on each change.
            CustomInput(
                newTerminalIdInput.value,
                { newTerminalIdInput.value = it },
                "Terminal ID Baru (2 karakter, A-Z/0-9)",
                inputModifier,
                keyboardOptionsValue = inputKeyboardOptions,
                keyboardActionsValue = inputKeyboardActions,
                contentDescription = "Masukkan ID terminal baru untuk mengatasi konflik"
            )
            // The error line needs a failed check and non-blank input, so an empty field shows no
            // error. For example "a1" shows the error because the pattern accepts only upper case,
            // while "A1 " hides it because the value is trimmed before matching.
            if (!terminalIdValid.value && newTerminalIdInput.value.isNotBlank()) {
                Text(
                    "Terminal ID harus 2 karakter (A-Z atau 0-9)",
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    /**
     * Body of the device-limit dialog: the count message written by the start check, followed by a
     * fixed hint in a muted colour.
     */
    @Composable
    private fun DeviceLimitContent(deviceLimitMessage: MutableState<String>) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(deviceLimitMessage.value)
            Spacer(Modifier.height(8.dp))
            Text(
                "Hapus device lama atau upgrade subscription untuk menambah device baru.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    /**
     * Clears the plan-warning flag first, then pushes the company screen onto the navigator above
     * MainScreen.
     */
    private fun openPerusahaanFromWarning(navigator: Navigator, showSmallWarning: MutableState<Boolean>) {
        showSmallWarning.value = false
        navigator.push(PerusahaanFullScreenBinding())
    }

    // Action cluster at the right of the top bar, holding the sync status,
    // pending badge, search, help and logout controls.
    @Composable
    fun RowScope.topBarActions(
        isSyncing: Boolean,
        isWideScreen: Boolean,
        tampilBarisStatus: Boolean,
        jumlahPending: Int,
        shellDesktop: Boolean,
        sessionManager: SessionManager,
        navigator: Navigator,
        cariDiBilahAtas: Boolean,
        showHelp: MutableState<Boolean>
    ){
        // The sync slot keeps a fixed size whether or not syncing is shown, so the badge and
        // buttons to its right do not shift when the indicator appears or disappears. Wide screens
        // get the wider slot so the text fits beside the spinner.
        val lebarSlotSync = if (isWideScreen) SLOT_SYNC_LEBAR else SLOT_SYNC_KECIL
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier.size(lebarSlotSync, SLOT_SYNC_TINGGI),
                contentAlignment = Alignment.Center
            ) {
                if (isSyncing) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        if (isWideScreen) {
                            Text(
                                "Syncing\u2026",
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 1,
                                softWrap = false,
                                overflow = TextOverflow.Ellipsis,
                                color = MaterialTheme.colorScheme.primary
                            )
                            Spacer(Modifier.width(CommonUiDimens.spacingXXs))
                        }
                        CircularProgressIndicator(
                            modifier = Modifier.size(DesktopMetrics.iconSm),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
            Spacer(Modifier.width(CommonUiDimens.spacingSm))
            // The pending badge appears only outside the desktop shell and the status-row layout,
            // because both of those show the unsynced count in their status bar. A count of zero
            // hides it.
            if (!shellDesktop && !tampilBarisStatus && jumlahPending > 0) {
                BadgeBox(
                    "$jumlahPending Pending",
                    MaterialTheme.colorScheme.errorContainer,
                    MaterialTheme.colorScheme.onErrorContainer
                )
                Spacer(Modifier.width(6.dp))
            }
            // cariDiBilahAtas is true for the desktop shell and for the status-row layout. In
            // those layouts initContentUi also places the search palette over the content.
            if (cariDiBilahAtas) {
                TombolCariBilahAtas()
                Spacer(Modifier.width(CommonUiDimens.spacingSm))
            }
            // The help lambda is remembered without keys. It stays correct because showHelp is the
            // same remembered state object for the life of the screen.
            CustomIconButton(
                Icons.AutoMirrored.Filled.HelpOutline,
                remember { { showHelp.value = true } }, null, "Bantuan",
                MaterialTheme.colorScheme.onSurfaceVariant,
                tooltipText = "Buka Halaman Bantuan Aplikasi"
            )
            // Logout clears the user identity, token, remembered login and access rights on the
            // session, and closes all document tabs. It then replaces the whole navigator stack
            // with the login screen, so back cannot return to MainScreen. The lambda is re-created
            // only when the session manager or navigator changes.
            CustomIconButton(
                Icons.AutoMirrored.Filled.Logout,
                remember(sessionManager, navigator) {
                    {
                        sessionManager.userId       = null
                        sessionManager.userName     = null
                        sessionManager.level        = null
                        sessionManager.keikoToken   = null
                        sessionManager.rememberedUserName  = null
                        sessionManager.rememberedPassword  = null
                        sessionManager.rememberMeUser      = false
                        sessionManager.currentHakAkses     = null
                        DocTabs.reset()
                        navigator.replaceAll(LoginScreen(sessionManager.id))
                    }
                }, null, "Logout",
                MaterialTheme.colorScheme.error,
                tooltipText = "Keluar dari sesi pengguna saat ini"
            )
        }
    }
    /**
     * Passed as method references to DesktopDocTabBar. Selecting and closing a tab are left
     * entirely to DocTabs, and this screen only forwards the tab ID.
     */
    private fun activateDocTab(
        id: String
    ) {
        DocTabs.activate(id)
    }

    private fun requestCloseDocTab(
        id: String
    ) {
        DocTabs.requestClose(id)
    }

    /**
     * Header used in Android tablet landscape. It shows the session badges only when there is no
     * status row to carry them, then the shared action cluster, and pads itself for the status
     * bar.
     */
    @Composable
    private fun HeaderContent(
        tampilBarisStatus: Boolean,
        headerActions: @Composable RowScope.() -> Unit,
        sessionManager: SessionManager,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = CommonUiDimens.spacingMd, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Session badges are shown here only when the status row is hidden
            if (!tampilBarisStatus) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Each badge is drawn only when its session value is non-null and non-blank.
                    // The expiry value is reformatted for the region before display.
                    sessionManager.muType?.takeIf { it.isNotBlank() }?.let {
                        Spacer(modifier = Modifier.width(8.dp))
                        BadgeBox(
                            it,
                            MaterialTheme.colorScheme.secondary,
                            MaterialTheme.colorScheme.onSurface
                        )
                    }

                    sessionManager.muExpired?.takeIf { it.isNotBlank() }?.let {
                        Spacer(modifier = Modifier.width(4.dp))
                        BadgeBox(
                            formatDateStringRegional(it),
                            MaterialTheme.colorScheme.tertiary,
                            MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
            Spacer(modifier = Modifier.width(8.dp))
            headerActions()
        }
    }
    // Header row: logo, status badges and the document tab strip.
    @Composable
    private fun HeaderContent(
        headerStandard: Boolean,
        isWideScreen: Boolean,
        tampilBarisStatus: Boolean,
        sessionManager: SessionManager,
    ) {
        // Header for the standard top app bar. Unlike the tablet variant, it shows the logo with
        // the badges below it and can hold the tab strip; TopAppBar supplies the actions.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    KeikoLogo(size = 26.dp, fontSize = MaterialTheme.typography.titleLarge.fontSize)
                }
                // Adds a 4dp gap between logo and badges only on narrow screens; wide screens keep
                // the two rows tight.
                if (!isWideScreen) Spacer(modifier = Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (!tampilBarisStatus) {
                        sessionManager.muType?.takeIf { it.isNotBlank() }?.let { type ->
                            Spacer(modifier = Modifier.width(8.dp))
                            BadgeBox(type, MaterialTheme.colorScheme.secondary, MaterialTheme.colorScheme.onSurface)
                        }
                        sessionManager.muExpired?.takeIf { it.isNotBlank() }?.let { exp ->
                            Spacer(modifier = Modifier.width(4.dp))
                            BadgeBox(formatDateStringRegional(exp), MaterialTheme.colorScheme.tertiary, MaterialTheme.colorScheme.onSurface)
                        }
                    }
                }
            }
            // The strip sits in the header only for the standard header with tabs open. When
            // headerStandard is false, initContentUi draws the strip above the content instead,
            // except in the desktop shell, which uses its own tab bar.
            if (headerStandard && DocTabs.isEnabled && DocTabs.openTabs.isNotEmpty()) {
                DocTabStrip(Modifier.weight(1f).padding(start = CommonUiDimens.spacingMd))
            }
        }
    }

    // Start of the screen: the states that contentWithTheme takes, and the checks that open its
    // dialogs, each from stored data.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {

        // Services come from Koin. The navigator is the one hosting this screen, and
        // currentOrThrow throws if no navigator is provided.
        val sessionManager: SessionManager = koinInject()
        val navigator = LocalNavigator.currentOrThrow
        val scope = rememberCoroutineScope()
        val repositorySwitcher: RepositorySwitcher = koinInject()
        // Sync flags are collected from the background sync manager's flows, so the indicator, the
        // badges and the status bars recompose when syncing starts or the pending count changes.
        val isSyncing = BackgroundSyncManager.isSyncing.collectAsState()
        val unsyncedCount = BackgroundSyncManager.unsyncedCount.collectAsState()
        val showTerminalIdDialog = remember { mutableStateOf(false) }
        val newTerminalIdInput = remember { mutableStateOf("") }
        val snackbarHostState = remember { SnackbarHostState() }
        val toastLevel = remember { mutableStateOf(ToastLevel.Success) }
        // Seeded once from the stored session. Later changes arrive through terminalIdChange,
        // which writes this state after a successful switch.
        val terminalId = remember { mutableStateOf(sessionManager.getTerminalId()) }
        val conflictMessage = remember { mutableStateOf("") }
        val showDeviceLimitDialog = remember { mutableStateOf(false) }
        val deviceLimitMessage = remember { mutableStateOf("") }
        val helpSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val showSmallWarning = remember { mutableStateOf(false) }
        val warnBarang = remember { mutableIntStateOf(0) }
        val warnTransaksi = remember { mutableIntStateOf(0) }
        val warnLokasi = remember { mutableIntStateOf(0) }
        val showLicenseExpiryWarning = remember { mutableStateOf(false) }
        val licenseExpiryDays = remember { mutableIntStateOf(0) }
        val showHelp = remember { mutableStateOf(false) }
        val locationLabel = remember { mutableStateOf("") }
        val diagnosaPerangkat = remember { mutableStateOf(DiagnosaPerangkat()) }

        // Each check writes its message and flag through the helpers. A check that finds nothing
        // leaves its defaults at false or zero, and its dialog stays hidden.
        LaunchedEffect(Unit) {
            // The checks run once per signed-in MainScreen, not again on each return to it.
            if (startChecked) return@LaunchedEffect
            startChecked = true
            // Terminal ID bentrok: the stored ID is held by another device (same rule as terminalIdChange).
            val boundedRepo = RepositoryHelper.getBoundedDeviceRepository()
            val tid = readTerminalId(terminalId)
            // A blank stored ID skips the repository lookup, so a device with no terminal ID never
            // gets the conflict dialog.
            if (tid.isNotBlank() && boundedRepo.getByTerminalId(tid).dipakaiDeviceLain(sessionManager)) {
                writeConflictMessage(conflictMessage, "Terminal ID '$tid' sudah dipakai device lain. Masukkan Terminal ID baru.")
                writeShowTerminalIdDialog(showTerminalIdDialog, true)
            }
            // Licence expiry, also from the stored session only.
            val berakhir = sessionManager.muExpired?.let { runCatching { LocalDate.parse(it.take(10)) }.getOrNull() }
            // This is the number of days from today to expiry: three days ahead gives 3, today
            // gives 0, and a past date gives a negative number. All of these are at most
            // LICENSE_WARNING_DAYS, so an expired licence raises the warning too.
            val sisaHari = berakhir?.let { ChronoUnit.DAYS.between(LocalDate.now(), it).toInt() }
            if (sisaHari != null && sisaHari <= LICENSE_WARNING_DAYS) {
                writeLicenseExpiryDays(licenseExpiryDays, sisaHari)
                writeShowLicenseExpiryWarning(showLicenseExpiryWarning, true)
            }
            // Plan limits come only from the stored session; without them no warning shows.
            val limits = runCatching { TenantLimitService.getLimitsFromSession() }.getOrNull() ?: return@LaunchedEffect
            // The device limit counts only when this device is not among the registered ones. With
            // a limit of 3 and three devices registered, a new device gets the dialog, while one
            // of the three does not.
            val devices = boundedRepo.getAll()
            if (devices.size >= limits.maxDevice && devices.none { it.deviceId == sessionManager.getDeviceId() }) {
                writeDeviceLimitMessage(deviceLimitMessage, "Device terdaftar sudah ${devices.size} dari batas ${limits.maxDevice} device paket Anda.")
                writeShowDeviceLimitDialog(showDeviceLimitDialog, true)
            }
            // Item, ticket and location counts are gathered for the plan warning. Items are
            // checked through TenantLimitService, while transactions and locations use a strict
            // greater-than, so reaching exactly the limit does not warn for those two.
            val barang = repositorySwitcher.barangRepository.getBarangCount().toInt()
            val transaksi = DatabaseHelper.getDatabase().ticketDao().count()
            val lokasi = lokasiCountEffect()
            if (!TenantLimitService.isWithinItemsLimit(barang, limits) || transaksi > limits.maxTransaksi || lokasi > limits.maxLokasi) {
                // All three counts are stored when any one limit is passed, so the dialog can show
                // every figure, not just the one that tripped.
                writeWarnBarang(warnBarang, barang)
                writeWarnTransaksi(warnTransaksi, transaksi)
                writeWarnLokasi(warnLokasi, lokasi)
                writeShowSmallWarning(showSmallWarning, true)
            }
        }
        // An entry whose screen stands outside the tabs (the company screen) is pushed here.
        val layarDiminta = MenuRequest.layarDiminta.value
        LaunchedEffect(layarDiminta) {
            layarDiminta?.let {
                // The request is cleared before the push. The effect then re-runs with null and
                // does nothing, so the same screen is not pushed twice.
                MenuRequest.layarDiminta.value = null
                navigator.push(it)
            }
        }
        // A HelpButton somewhere asked for help: open the sheet on its topic.
        val mintaBantuan = HelpRequest.mintaState
        // Keyed on the request flag, so the sheet opens each time the flag turns true. A false
        // value does nothing here; closing is done by the sheet's own callbacks.
        LaunchedEffect(readMintaBantuan(mintaBantuan)) {
            if (readMintaBantuan(mintaBantuan)) writeShowHelp(showHelp, true)
        }
        // Keyed on the pending count, so the location label and device diagnostics load once at
        // start and reload whenever the number of unsynced records changes.
        LaunchedEffect(readUnsyncedCount(unsyncedCount)) {
            // Location names are joined with the default comma separator. With no locations
            // stored, the label falls back to "Default".
            writeLocationLabel(locationLabel, DatabaseHelper.getDatabase().lokasiDao().selectAll().joinToString { it.nama }.ifEmpty { "Default" })
            writeDiagnosaPerangkat(diagnosaPerangkat, DiagnosaPerangkat.kumpulkan(sessionManager))
        }

        MaterialTheme {
            BoxWithConstraints(Modifier.fillMaxSize()) {
                val lebar = maxWidth
                val tinggi = maxHeight
                // The profile is written into AppState after each composition. contentWithTheme
                // reads it back from AppState, so a size change reaches the layout flags on the
                // following composition.
                SideEffect { AppState.setResponsiveProfile(ResponsiveProfile.dari(lebar, tinggi)) }
                // The connection mode and data source are passed as fixed labels. Footer texts
                // fall back to empty strings when the session has no value for them.
                contentWithTheme(
                    isDesktop = true,
                    hak = sessionManager.currentHakAkses,
                    sessionManager = sessionManager,
                    visibleNavigationItems = NavigationItem.entries,
                    isSyncing = isSyncing,
                    scope = scope,
                    showTerminalIdDialog = showTerminalIdDialog,
                    newTerminalIdInput = newTerminalIdInput,
                    snackbarHostState = snackbarHostState,
                    toastLevel = toastLevel,
                    terminalId = terminalId,
                    conflictMessage = conflictMessage,
                    showDeviceLimitDialog = showDeviceLimitDialog,
                    deviceLimitMessage = deviceLimitMessage,
                    navigator = navigator,
                    helpSheetState = helpSheetState,
                    showSmallWarning = showSmallWarning,
                    warnBarang = warnBarang,
                    warnTransaksi = warnTransaksi,
                    warnLokasi = warnLokasi,
                    showLicenseExpiryWarning = showLicenseExpiryWarning,
                    licenseExpiryDays = licenseExpiryDays,
                    showHelp = showHelp,
                    unsyncedCount = unsyncedCount,
                    perusahaanName = sessionManager.currentPerusahaan?.nama.orEmpty(),
                    modeKoneksiSekarang = "Lokal",
                    sumberDataStatus = "SQLite",
                    userSesiFooter = sessionManager.userName.orEmpty(),
                    levelSesiFooter = sessionManager.level.orEmpty(),
                    masaAktifSesiFooter = sessionManager.muExpired?.let { formatDateStringRegional(it) }.orEmpty(),
                    appVersion = APP_VERSION,
                    selectedItem = AppState.selectedNavigationItemState,
                    locationLabel = locationLabel,
                    diagnosaPerangkat = diagnosaPerangkat,
                )
            }
        }
    }

    /** Jumlah lokasi yang tersimpan. */
    private suspend fun lokasiCountEffect(): Int = DatabaseHelper.getDatabase().lokasiDao().count()

    // Top bar for the current layout: desktop menu bar with the tab bar, tablet bar or the standard
    // top app bar.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun MainTopBar(
        shellDesktop: Boolean,
        tanpaHeaderAndroid: Boolean,
        isPhoneLandscape: Boolean,
        isAndroidTabletLandscape: Boolean,
        isWideScreen: Boolean,
        isLandscape: Boolean,
        headerActions: @Composable RowScope.() -> Unit,
        subScreenOpen: State<Boolean>,
        tampilBarisStatus: Boolean,
        sessionManager: SessionManager,
        headerStandard: Boolean,
    ) {
        // Exactly one branch runs. The desktop shell gets a menu bar with an optional tab bar.
        // Headerless Android, an open sub-screen and phone landscape get no top bar at all. Tablet
        // landscape gets the gradient bar with the action header, and every other layout gets the
        // standard bar.
        if (shellDesktop) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The menu bar gets the heavier style flag only when no tab bar is drawn below it.
                val adaStripTab = DocTabs.isEnabled && DocTabs.openTabs.isNotEmpty()
                DesktopMenuBar(
                    title = "KeikoPOS",
                    trailing = headerActions,
                    tilePaksaBerat = !adaStripTab
                )
                if (adaStripTab) {
                    // No tab is marked active while DocTabs is not showing tabs, so browsing a
                    // section does not leave a document tab looking selected.
                    DesktopDocTabBar(
                        tabs = DocTabs.openTabs.map { tgt ->
                            DesktopDocTabItem(
                                id = tgt.id,
                                title = tgt.title,
                                dirty = tgt.dirty,
                                pinned = tgt.pinned
                            )
                        },
                        activeId = if (DocTabs.showingTabs) DocTabs.activeTabId else null,
                        onSelect = ::activateDocTab,
                        onClose = ::requestCloseDocTab,
                        paksaBerat = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
        } else if (tanpaHeaderAndroid) {
        } else if (readSubScreenOpen(subScreenOpen)) {
        } else if (isPhoneLandscape) {
        } else if (isAndroidTabletLandscape) {
            CommonTopBarGradient(
                modifier = Modifier,
                title = {
                    HeaderContent(tampilBarisStatus, headerActions, sessionManager)
                },
            )
        } else {
            // Height is fixed at 120dp except in wide landscape, where the bar takes its natural
            // height. The same rule is applied again to the inner TopAppBar.
            val modifier = if(isWideScreen && isLandscape) Modifier else Modifier.height(120.dp)
            CommonTopBarGradient(
                modifier = modifier,
                title = {

                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        val modifier = if(isWideScreen && isLandscape) Modifier else Modifier.height(120.dp)
                        val windowInsets = TopAppBarDefaults.windowInsets
                        val colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = Color.Transparent,
                            titleContentColor = MaterialTheme.colorScheme.onSurface,
                        )
                        TopAppBar(
                            title = {
                                HeaderContent(headerStandard, isWideScreen, tampilBarisStatus, sessionManager)
                            },
                            modifier = modifier,
                            actions = headerActions,
                            windowInsets = windowInsets,
                            colors = colors,
                        )
                    }
                },
            )
        }
    }

    /**
     * Apakah item dianggap aktif pada nav-bar bawah: [NavigationItem.Laporan] juga aktif
     * saat yang terpilih adalah [NavigationItem.Dashboard].
     */
    private fun isLaporanSelected(selectedItemDelegate: State<NavigationItem>,  item: NavigationItem): Boolean = when (item) {
        NavigationItem.Laporan -> {
            readSelectedItem(selectedItemDelegate) == item || readSelectedItem(selectedItemDelegate) == NavigationItem.Dashboard
        }
        else -> {
            readSelectedItem(selectedItemDelegate) == item
        }
    }

    /**
     * Writes the chosen section to AppState. When tabs are enabled it also switches DocTabs to
     * section browsing, so the section is shown in place of the active document.
     */
    private fun onNavigationItemSelected(item: NavigationItem) {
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
        // The desktop shell and the wide status-row layout both draw the status bar. The second
        // adds a surface background, navigation-bar padding, the terminal ID (null when blank) and
        // the driver and diagnosis badges. Layouts without a rail get the floating bottom nav, and
        // other rail layouts get no bottom bar.
        if (shellDesktop) {
            DesktopStatusBar(
                perusahaanName = perusahaanName,
                locationLabel = readLocationLabel(locationLabelDelegate),
                modeKoneksiSekarang = modeKoneksiSekarang,
                sumberDataStatus = sumberDataStatus,
                infoBarStatus = readInfoBarisStatus(infoBarStatusDelegate),
                unsyncedCount = readUnsyncedCount(unsyncedCountDelegate),
                stokPending = readDiagnosaPerangkat(diagnosaPerangkatDelegate).stokPending,
                peranPerangkat = readDiagnosaPerangkat(diagnosaPerangkatDelegate).peran,
                bacaTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).baca,
                koneksiServerTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).server,
                tarikTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).tarikTerakhir,
                kirimTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).kirimTerakhir,
                userSesiFooter = userSesiFooter,
                levelSesiFooter = levelSesiFooter,
                masaAktifSesiFooter = masaAktifSesiFooter,
                appVersion = appVersion
            )
        } else if (tampilBarisStatus) {
            DesktopStatusBar(
                perusahaanName = perusahaanName,
                locationLabel = readLocationLabel(locationLabelDelegate),
                modeKoneksiSekarang = modeKoneksiSekarang,
                sumberDataStatus = sumberDataStatus,
                modifier = Modifier.background(MaterialTheme.colorScheme.surface).navigationBarsPadding(),
                infoBarStatus = readInfoBarisStatus(infoBarStatusDelegate),
                unsyncedCount = readUnsyncedCount(unsyncedCountDelegate),
                stokPending = readDiagnosaPerangkat(diagnosaPerangkatDelegate).stokPending,
                peranPerangkat = readDiagnosaPerangkat(diagnosaPerangkatDelegate).peran,
                bacaTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).baca,
                koneksiServerTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).server,
                tarikTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).tarikTerakhir,
                kirimTerakhir = readDiagnosaPerangkat(diagnosaPerangkatDelegate).kirimTerakhir,
                // lingkungan = ID terminal, atau null bila kosong.
                lingkungan = readTerminalId(terminalIdDelegate).takeIf { it.isNotBlank() },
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

    /**
     * Flips the expanded flag, then stores the new value in the session, so the next desktop
     * sidebar starts with the same width.
     */
    private fun toggleSidebar(sessionManager: SessionManager,  sidebarExpandedDelegate: MutableState<Boolean>) {
        writeSidebarTerluas(sidebarExpandedDelegate, !readSidebarTerluas(sidebarExpandedDelegate))
        sessionManager.setDesktopSidebarExpanded(readSidebarTerluas(sidebarExpandedDelegate))
    }

    @Composable
    private fun navigationItemIcon(item: NavigationItem) {
        // The tint is unspecified so each section icon keeps its own colours instead of taking the
        // rail's icon colour.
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

    @Composable
    private fun ColumnScope.navigationRailContent(
        isWideScreen: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        selectedItem: State<NavigationItem>,
    ) {
        // Wider screens space rail items further apart and also pad each item vertically. The
        // column scrolls so that all sections stay reachable on short windows.
        val spacing = if (isWideScreen) {
            8.dp
        } else {
            2.dp
        }
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start,
        ) {
            val isWideScreenPadding = if (isWideScreen) Modifier.padding(vertical = 8.dp) else Modifier
            visibleNavigationItems.forEach { item ->
                // Laporan is also shown as selected while the Dashboard is open
                val selected = if (item == NavigationItem.Laporan)
                    readSelectedItem(selectedItem) == item || readSelectedItem(selectedItem) == NavigationItem.Dashboard
                else readSelectedItem(selectedItem) == item
                NavigationRailItem(
                    selected = selected,
                    onClick = remember(item.ordinal) {
                        {
                            AppState.setSelectedNavigationItem(item)
                            if (DocTabs.isEnabled) {
                                DocTabs.browseSection()
                            }
                        }
                    },
                    icon = { navigationItemIcon(item) },
                    modifier = isWideScreenPadding,
                    label = { navigationItemLabel(item) },
                    colors = NavigationRailItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                        selectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        indicatorColor = MaterialTheme.colorScheme.primary,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                )
            }
        }
    }

    @Composable
    private fun sectionContent(
        sessionManager: SessionManager,
        scope: AnimatedContentScope,
        targetItem: NavigationItem
    ) {
        // The when is exhaustive over NavigationItem, so a new section needs a branch here. The
        // sections that navigate only write the selection to AppState through the companion
        // selectors.
        when (targetItem) {
            NavigationItem.Home -> HomeSection(
                sessionManager = sessionManager,
                onNavigateTo = ::selectItemFirst
            )
            NavigationItem.Dashboard -> DashboardSection(
                onNavigateTo = ::selectItemSecond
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
                onNavigateTo = ::selectItemThird
            )
        }
    }

    /**
     * Konten utama menggunakan [AnimatedContent] untuk memberikan efek
     * peralihan yang mulus saat berpindah antar seksi.
     */
    @Composable
    private fun sectionContainer(
        profile: State<ResponsiveProfile>,
        selectedItem: State<NavigationItem>,
        sessionManager: SessionManager
    ) {
        // The transition is chosen for each change from the current profile: vertical slides on
        // wide screens, horizontal slides otherwise, both with a fade.
        AnimatedContent(
            targetState = selectedItem.value,
            transitionSpec = { contentTransform(profile) },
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
        // toastLevel is read while the snackbar is drawn, so callers must set it before calling
        // showSnackbar for the colour to match the message.
        CustomToastSnackbar(
            snackbarData = data,
            toastLevel = toastLevel.value
        )
    }

    // Isi utama layar: sidebar desktop / navigation rail, tab dokumen, kolom aksi saat HP landscape,
    // asisten bantuan dan snackbar.
    @Composable
    private fun initContentUi(
        cariDiBilahAtas: Boolean,
        hak: HakAksesEntity?,
        isPhoneLandscape: Boolean,
        tanpaHeaderAndroid: Boolean,
        snackbarHostState: SnackbarHostState,
        shellDesktop: Boolean,
        sidebarGroups: List<DesktopSidebarGroup>,
        sessionManager: SessionManager,
        useNavigationRail: Boolean,
        selectedItem: State<NavigationItem>,
        isWideScreen: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        headerStandard: Boolean,
        profile: State<ResponsiveProfile>,
        subScreenOpen: State<Boolean>,
        navigator: Navigator,
        isSyncing: State<Boolean>,
        unsyncedCount: State<Int>,
        showHelp: MutableState<Boolean>,
        toastLevel: MutableState<ToastLevel>,
        paddingValues: PaddingValues
    ) {
        // The outer Box layers the search palette, the main row, the floating help assistant and
        // the snackbar host, in that drawing order. The palette is added only where search sits in
        // the top bar.
        Box(
            Modifier.fillMaxSize().then(
                if (cariDiBilahAtas) Modifier.onPreviewKeyEvent { false } else Modifier
            )
        ) {
            if (cariDiBilahAtas) {
                PaletPencarianPintar(hak, Modifier.align(Alignment.TopCenter))
            }
            // Scaffold padding is applied first. Phone landscape has no top or bottom bar, so it
            // also pads for the status and navigation bars, while headerless Android pads only for
            // the status bar.
            Row(
                Modifier.fillMaxSize().padding(paddingValues).then(
                    if (isPhoneLandscape) Modifier.statusBarsPadding().navigationBarsPadding()
                    else if (tanpaHeaderAndroid) Modifier.statusBarsPadding()
                    else Modifier
                )
            ) {
                if (shellDesktop) {
                    // The sidebar width starts from the stored session value and lives only while
                    // the desktop branch stays composed; toggleSidebar keeps the stored value in
                    // step.
                    val sidebarTerluas = remember { mutableStateOf(sessionManager.desktopSidebarExpanded) }
                    DesktopSidebar(
                        groups = sidebarGroups,
                        selectedTitle = readSelectedItem(selectedItem).title,
                        expanded = readSidebarTerluas(sidebarTerluas),
                        onToggleExpanded = { toggleSidebar(sessionManager, sidebarTerluas) }
                    )
                } else if (useNavigationRail) {
                    // The rail is transparent and takes no window insets, leaving inset handling
                    // to the padding of the enclosing Row.
                    NavigationRail(
                        modifier = Modifier.fillMaxHeight().padding(start = 12.dp),
                        containerColor = Color.Transparent,
                        header = {},
                        windowInsets = WindowInsets(0, 0, 0, 0)
                    ) {
                        navigationRailContent(isWideScreen, visibleNavigationItems, selectedItem)
                    }
                }
                Column(
                    Modifier.weight(1f).fillMaxWidth().fillMaxHeight().onPreviewKeyEvent { false }
                ) {
                    // Outside the desktop shell and the standard header, neither top bar shows the
                    // tab strip, so it is drawn here above the content when tabs are open.
                    if (DocTabs.isEnabled && !shellDesktop && !headerStandard && DocTabs.openTabs.isNotEmpty()) {
                        DocTabStrip(Modifier.fillMaxWidth().padding(horizontal = CommonUiDimens.spacingMd))
                    }
                    Box(
                        Modifier.weight(1f).fillMaxWidth().padding(horizontal = CommonUiDimens.spacingMd)
                    ) {
                        DocTabContent {
                            sectionContainer(profile, selectedItem, sessionManager)
                        }
                    }
                }
                // Phone landscape has no top bar, so this 48dp column carries the sync indicator,
                // pending count, help and logout. It is hidden while a sub-screen is open.
                if (isPhoneLandscape && !readSubScreenOpen(subScreenOpen)) {
                    Column(
                        Modifier.fillMaxHeight().statusBarsPadding().width(48.dp).padding(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The indicator slot keeps its size while idle, so the badge and buttons
                        // below it do not move when syncing starts.
                        Box(Modifier.size(DesktopMetrics.iconSlot), contentAlignment = Alignment.Center) {
                            if (readIsSyncing(isSyncing)) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(DesktopMetrics.iconSm),
                                    color = MaterialTheme.colorScheme.primary,
                                    strokeWidth = 2.dp
                                )
                            }
                        }
                        if (readUnsyncedCount(unsyncedCount) > 0) {
                            BadgeBox(
                                readUnsyncedCount(unsyncedCount).toString(),
                                MaterialTheme.colorScheme.errorContainer,
                                MaterialTheme.colorScheme.onErrorContainer
                            )
                        }
                        CustomIconButton(
                            Icons.AutoMirrored.Filled.HelpOutline,
                            { writeShowHelp(showHelp, true) },
                            contentDescription = "Bantuan",
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                            tooltipText = "Buka Halaman Bantuan Aplikasi"
                        )
                        // Performs the same session clearing, tab reset and stack replacement as
                        // the top-bar logout. A change to one needs the same change in the other.
                        CustomIconButton(
                            Icons.AutoMirrored.Filled.Logout,
                            {
                                sessionManager.userId = null
                                sessionManager.userName = null
                                sessionManager.level = null
                                sessionManager.keikoToken = null
                                sessionManager.rememberedUserName = null
                                sessionManager.rememberedPassword = null
                                sessionManager.rememberMeUser = false
                                sessionManager.currentHakAkses = null
                                DocTabs.reset()
                                navigator.replaceAll(LoginScreen(sessionManager.id))
                            },
                            contentDescription = "Logout",
                            tint = MaterialTheme.colorScheme.error,
                            tooltipText = "Keluar dari sesi pengguna saat ini"
                        )
                    }
                }
            }
            // The assistant and the snackbar host are drawn after the Row, so they sit above the
            // content, and the snackbar sits 16dp above the bottom edge.
            HelpAssistantFloating()
            SnackbarHost(
                snackbarHostState,
                Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
            ) { data ->
                snackbarContent(toastLevel, data)
            }
        }
    }

    // Main shell of the screen: warning dialogs, the help sheet and the scaffold around the content.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun MainShell(
        navigator: Navigator,
        helpSheetState: SheetState,
        isWideScreen: Boolean,
        showSmallWarning: MutableState<Boolean>,
        warnBarang: MutableIntState,
        warnTransaksi: MutableIntState,
        warnLokasi: MutableIntState,
        showLicenseExpiryWarning: MutableState<Boolean>,
        licenseExpiryDays: MutableIntState,
        showHelp: MutableState<Boolean>,
        shellDesktop: Boolean,
        tampilBarisStatus: Boolean,
        cariDiBilahAtas: Boolean,
        sessionManager: SessionManager,
        isSyncing: State<Boolean>,
        unsyncedCount: State<Int>,
        tanpaHeaderAndroid: Boolean,
        isPhoneLandscape: Boolean,
        isAndroidTabletLandscape: Boolean,
        isLandscape: Boolean,
        subScreenOpen: State<Boolean>,
        headerStandard: Boolean,
        perusahaanName: String,
        modeKoneksiSekarang: String,
        sumberDataStatus: String,
        userSesiFooter: String,
        levelSesiFooter: String,
        masaAktifSesiFooter: String,
        appVersion: String,
        useNavigationRail: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        selectedItem: State<NavigationItem>,
        locationLabel: MutableState<String>,
        infoBarisStatus: State<String>,
        diagnosaPerangkat: MutableState<DiagnosaPerangkat>,
        terminalId: MutableState<String>,
        hak: HakAksesEntity?,
        snackbarHostState: SnackbarHostState,
        sidebarGroups: List<DesktopSidebarGroup>,
        profile: State<ResponsiveProfile>,
        toastLevel: MutableState<ToastLevel>
    ) {
        // The plan warning reads the three counts when it is shown. Dismissing only clears the
        // flag, while the second action also opens the company screen.
        if (showSmallWarning.value) {
            val contentSmallBarang       = warnBarang.intValue
            val contentSmallTransaksi    = warnTransaksi.intValue
            val contentSmallLokasi       = warnLokasi.intValue
            val dismissSmallWarning      = { showSmallWarning.value = false }

            SmallPlanWarningDialog(contentSmallBarang, contentSmallTransaksi, contentSmallLokasi, dismissSmallWarning, { openPerusahaanFromWarning(navigator, showSmallWarning) })
        }

        if (showLicenseExpiryWarning.value) {
            // Zero or fewer remaining days selects the "ended" title; one or more selects the
            // "about to end" title. Both buttons only clear the flag.
            CustomDialog(
                title          = if (licenseExpiryDays.intValue < 1) "⚠️ Masa Aktif Berakhir" else "⚠️ Masa Aktif Akan Segera Berakhir",
                onConfirm      = { showLicenseExpiryWarning.value = false },
                onDismiss      = { showLicenseExpiryWarning.value = false },
                confirmText    = "OK",
                buttonCount    = 1,
                dialogType     = if (licenseExpiryDays.intValue < 1) DialogType.WARNING else DialogType.CRITICAL,
            ) { licenseExpiryContent(licenseExpiryDays) }
        }

        if (showHelp.value) {
            // The topic is taken once for each opening. Because this remember sits inside the if,
            // closing and reopening the sheet asks HelpRequest again.
            val topikBantuan = remember { HelpRequest.ambil() }

            // Dismissing clears both the local flag and the pending HelpRequest, so a stale
            // request cannot reopen the sheet.
            CommonResponsiveSheet(
                visible = true,
                onDismissRequest = {
                    showHelp.value = false
                    HelpRequest.tutup()
                },
                sheetState = helpSheetState,
                modifier = Modifier.fillMaxHeight(0.95f),
                isWideScreen = isWideScreen,
                maxWidthFraction = 0.6f,
                sheetContent = {
                    helpSheetContent(topikBantuan, showHelp)
                }
            )
        }

        // The action cluster is defined once here and handed to both the desktop menu bar and the
        // Android bars, so every layout shares one set of controls.
        val headerActions: @Composable RowScope.() -> Unit = {
            topBarActions(readIsSyncing(isSyncing), isWideScreen, tampilBarisStatus, readUnsyncedCount(unsyncedCount), shellDesktop, sessionManager, navigator, cariDiBilahAtas, showHelp)
        }

        // The Scaffold is transparent so the gradient behind it shows, and it consumes no window
        // insets itself; each bar and the body add the insets they need.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                MainTopBar(shellDesktop, tanpaHeaderAndroid, isPhoneLandscape, isAndroidTabletLandscape, isWideScreen, isLandscape, headerActions, subScreenOpen, tampilBarisStatus, sessionManager, headerStandard)
            },
            bottomBar = {
                navigationBarContent(shellDesktop, perusahaanName, modeKoneksiSekarang, sumberDataStatus, userSesiFooter, levelSesiFooter, masaAktifSesiFooter, appVersion, tampilBarisStatus, useNavigationRail, visibleNavigationItems, selectedItem, locationLabel, infoBarisStatus, unsyncedCount, diagnosaPerangkat, terminalId)
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { globalInsets ->
            initContentUi(cariDiBilahAtas, hak, isPhoneLandscape, tanpaHeaderAndroid, snackbarHostState, shellDesktop, sidebarGroups, sessionManager, useNavigationRail, selectedItem, isWideScreen, visibleNavigationItems, headerStandard, profile, subScreenOpen, navigator, isSyncing, unsyncedCount, showHelp, toastLevel, globalInsets)
        }
    }

    // Isi BoxWithConstraints dari ContentWithTheme: sidebar, dialog Terminal ID dan
    // batas perangkat, serta latar gradien dengan konten utama.
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun BoxWithConstraintsScope.contentWithTheme(
        isDesktop: Boolean,
        hak: HakAksesEntity?,
        sessionManager: SessionManager,
        visibleNavigationItems: List<NavigationItem>,
        isSyncing: State<Boolean>,
        scope: CoroutineScope,
        showTerminalIdDialog: MutableState<Boolean>,
        newTerminalIdInput: MutableState<String>,
        snackbarHostState: SnackbarHostState,
        toastLevel: MutableState<ToastLevel>,
        terminalId: MutableState<String>,
        conflictMessage: MutableState<String>,
        showDeviceLimitDialog: MutableState<Boolean>,
        deviceLimitMessage: MutableState<String>,
        navigator: Navigator,
        helpSheetState: SheetState,
        showSmallWarning: MutableState<Boolean>,
        warnBarang: MutableIntState,
        warnTransaksi: MutableIntState,
        warnLokasi: MutableIntState,
        showLicenseExpiryWarning: MutableState<Boolean>,
        licenseExpiryDays: MutableIntState,
        showHelp: MutableState<Boolean>,
        unsyncedCount: State<Int>,
        perusahaanName: String,
        modeKoneksiSekarang: String,
        sumberDataStatus: String,
        userSesiFooter: String,
        levelSesiFooter: String,
        masaAktifSesiFooter: String,
        appVersion: String,
        selectedItem: State<NavigationItem>,
        locationLabel: MutableState<String>,
        diagnosaPerangkat: MutableState<DiagnosaPerangkat>,
    ) {
        // shellDesktop needs a non-Android platform with the desktop layout active.
        // tampilBarisStatus needs a wide profile outside both the desktop shell and phone
        // landscape. For example, a wide Android tablet in portrait gets the status row and
        // top-bar search, while a narrow Android phone in portrait gets tanpaHeaderAndroid and no
        // top bar.
        val isLandscape = maxWidth > maxHeight
        val responsiveProfileState = AppState.responsiveProfileState
        val responsiveProfile by responsiveProfileState
        val isWide = responsiveProfile.isWide
        val isPhoneLandscape = CommonUiDimens.isAndroidPhoneLandscape(maxWidth, maxHeight)
        val isTabletLandscape = responsiveProfile.isAndroid && responsiveProfile.isTabletLandscape
        val subScreenOpenState = AppState.subScreenOpenState
        val subScreenOpen by subScreenOpenState
        val tanpaHeaderAndroid = responsiveProfile.isAndroid && !responsiveProfile.isWide && !subScreenOpen
        val useNavigationRail = isLandscape || isDesktop || isWide
        val shellDesktop = !responsiveProfile.isAndroid && CommonUiDimens.isDesktopLayoutActive()
        val tampilBarisStatus = isWide && !shellDesktop && !isPhoneLandscape
        // Desktop/wide: field cari pindah ke bilah atas.
        val cariDiBilahAtas = shellDesktop || tampilBarisStatus
        // headerStandard is true only when no other header mode applies. It decides whether the
        // tab strip sits in the top bar or above the content.
        val headerStandard = !shellDesktop && !tanpaHeaderAndroid && !subScreenOpen && !isPhoneLandscape && !isTabletLandscape
        val infoBarisStatusState = DesktopStatus.barisState

        // Kunci entri sidebar yang terakhir dipakai.
        val menuTerakhirDiPakai = remember { mutableStateListOf<String>() }
        // Mencatat entri sidebar yang dibuka ke daftar menu terakhir dipakai.
        val catatMenuTerpakai: (NavigationItem, String) -> Unit = remember {
            { bagian, label -> updateRecentMenu(menuTerakhirDiPakai, bagian, label) }
        }
        // The search palette records the entries it opens through the same function.
        SideEffect { MenuRequest.catatTerpakai = catatMenuTerpakai }
        // The head of the recent-use list is the entry that isActiveMenu highlights in the
        // sidebar.
        val menuTerakhir = menuTerakhirDiPakai.firstOrNull()
        // Predikat izin berdasarkan hak akses pengguna.
        val punyaIzin: (String) -> Boolean = remember(hak) { { hasAccessFor(hak, it) ?: true } }

        val tipeUsahaSekarang = sessionManager.currentPerusahaan?.tipeUsaha
        // Both data checks are remembered once, so they are not rerun on recomposition and do not
        // change while this screen stays composed.
        val adaUnit = remember { LaporanSectionVisibility.adaDataBarangUnit() }
        val adaProduksi = remember { LaporanSectionVisibility.adaDataProduksi() }
        // PKP counts only for the value 1. A missing company counts as not PKP.
        val pkpSekarang = sessionManager.currentPerusahaan?.pkp == 1
        val labelsLaporan = ProductionLabels.get(tipeUsahaSekarang)

        // Jumlah lokasi dimuat ulang tiap kali perusahaan aktif berganti.
        val lokasiCount = remember { mutableIntStateOf(1) }
        val perusahaanId = sessionManager.currentPerusahaan?.id
        LaunchedEffect(perusahaanId) {
            lokasiCount.intValue = lokasiCountEffect()
        }
        // Until the first count arrives, the menu context is built with one location, the
        // remembered starting value.
        val konteksMenu = KonteksMenu(tipeUsaha = tipeUsahaSekarang, jumlahLokasi = lokasiCount.intValue)

        // Report groups are filtered by business type, data presence, PKP status and permission
        // before any sidebar row is built for them.
        val grupLaporanTerlihat = LAPORAN_SIDEBAR.filter {
            laporanGrupTerlihat(it, tipeUsahaSekarang, adaUnit, adaProduksi, pkpSekarang, punyaIzin)
        }
        val entriKatalog = visibleNavigationItems.associateWith { bagian ->
            entriSidebarKatalog(bagian, konteksMenu, punyaIzin, labelsLaporan)
        }
        val entriLaporan = entriLaporanSidebar(konteksMenu, punyaIzin, adaUnit, adaProduksi, pkpSekarang)
        // Peta entri sidebar yang terlihat, untuk daftar "Terakhir dipakai".
        val petaEntri = petaEntriSidebar((entriKatalog.values.flatten() + entriLaporan))

        // Pembuat item sidebar, dipakai bersama oleh semua grup.
        val warnaTeksUtama = MaterialTheme.colorScheme.onSurface
        // The row builder is remembered on the text colour, the current recent head and the sync
        // state, so all rows are rebuilt when the highlighted entry changes.
        val itemSidebar = remember(warnaTeksUtama, menuTerakhir, isSyncing) {
            { entri: EntriSidebar ->
                toSidebarItem(warnaTeksUtama, menuTerakhir, catatMenuTerpakai, isSyncing, entri)
            }
        }
        // Visible report groups become sub-groups of the Laporan section. A group flagged
        // showTrendAR takes the production menu label for the business type instead of its own
        // title.
        val subLaporan = grupLaporanTerlihat.map { grup ->
            DesktopSidebarGroup(
                label = if (grup.showTrendAR) labelsLaporan.menuProduksi else grup.title,
                items = entriLaporanDariGrup(grup, punyaIzin).map(itemSidebar),
                warna = warnaBagian(NavigationItem.Laporan),
            )
        }
        val baseSidebarGroups = visibleNavigationItems.map { bagian ->
            val dariKatalog = entriKatalog[bagian].orEmpty().map(itemSidebar)
            DesktopSidebarGroup(
                label = bagian.title,
                icon = ikonBagian(bagian),
                bagianIcon = bagian.icon,
                subItems = if (bagian == NavigationItem.Laporan) subLaporan else emptyList(),
                warna = warnaBagian(bagian),
                dashboard = bagian == NavigationItem.Home,
                // Bagian tanpa entri katalog tetap punya satu item yang membuka bagian itu.
                items = dariKatalog.ifEmpty {
                    // The fallback row asks MenuRequest to open the section, and when tabs are
                    // enabled it switches DocTabs to section browsing, like a rail click.
                    listOf(DesktopSidebarItem(
                        label = bagian.title,
                        labelIcon = ikonBagian(bagian),
                        bagianIcon = bagian.icon,
                        onClick = {
                            MenuRequest.bukaBagian(bagian)
                            if (DocTabs.isEnabled)
                                DocTabs.browseSection()
                        },
                    ))
                },
            )
        }
        // Grup "Terakhir dipakai" ditaruh paling atas bila ada isinya.
        val entriTerakhir = menuTerakhirDiPakai.mapNotNull { petaEntri[it] }.map(itemSidebar)
        // Recent IDs whose entry is no longer visible are dropped by the map lookup, so changes in
        // permission or data also prune this group. It is placed first and starts collapsed.
        val sidebarGroups = if (entriTerakhir.isEmpty()) baseSidebarGroups
            else listOf(
                DesktopSidebarGroup(
                    label = "Terakhir dipakai",
                    items = entriTerakhir,
                    icon = Icons.Default.History,
                    expanded = false,
                ),
            ) + baseSidebarGroups

        // Dialog saat Terminal ID bentrok: ID baru harus dua karakter huruf besar atau angka.
        if (showTerminalIdDialog.value) {
            // The focus requester is remembered inside the dialog branch, so each opening of the
            // dialog gets a new one.
            val terminalIdFocusRequester = remember { FocusRequester() }
            // The check is rebuilt on every change of the input and trims before matching. "A1"
            // and " 9Z " pass, while "a1", "ABC" and a single character fail.
            val terminalIdValid = remember(newTerminalIdInput.value) {
                derivedStateOf { Regex("^[A-Z0-9]{2}$").matches(newTerminalIdInput.value.trim()) }
            }
            CustomDialog(
                title = "Terminal ID Bentrok",
                onConfirm = {
                    onTerminalIdConfirm(scope, newTerminalIdInput, terminalIdValid, snackbarHostState, toastLevel, sessionManager, terminalId, showTerminalIdDialog)
                },
                onDismiss = { showTerminalIdDialog.value = false },
                confirmText = "Ganti Terminal ID",
                dismissText = "Batal",
                buttonCount = 2,
                dialogType = DialogType.WARNING,
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                focusRequester = terminalIdFocusRequester,
            ) {
                TerminalIdInputContent(conflictMessage, newTerminalIdInput, terminalIdFocusRequester, terminalIdValid)
            }
        }
        // The device-limit dialog ignores back presses and outside clicks; only its single button
        // clears the flag.
        if (showDeviceLimitDialog.value) {
            CustomDialog(
                title = "Device Limit",
                onConfirm = { showDeviceLimitDialog.value = false },
                confirmText = "Mengerti",
                buttonCount = 1,
                dialogType = DialogType.CRITICAL,
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ) {
                DeviceLimitContent(deviceLimitMessage)
            }
        }

        // The dialogs above are composed before the background. MainShell receives the AppState
        // states themselves rather than their values, so the children that read them recompose on
        // their own.
        CommonGradientBackground(Modifier.fillMaxSize()) { MainShell(navigator, helpSheetState, isWide, showSmallWarning, warnBarang, warnTransaksi, warnLokasi, showLicenseExpiryWarning, licenseExpiryDays, showHelp, shellDesktop, tampilBarisStatus, cariDiBilahAtas, sessionManager, isSyncing, unsyncedCount, tanpaHeaderAndroid, isPhoneLandscape, isTabletLandscape, isLandscape, subScreenOpenState, headerStandard, perusahaanName, modeKoneksiSekarang, sumberDataStatus, userSesiFooter, levelSesiFooter, masaAktifSesiFooter, appVersion, useNavigationRail, visibleNavigationItems, selectedItem, locationLabel, infoBarisStatusState, diagnosaPerangkat, terminalId, hak, snackbarHostState, sidebarGroups, responsiveProfileState, toastLevel) }
    }

    companion object {
        /**
         * Enter and exit offsets are a quarter of the content size in opposite directions. With a
         * height of 800 the new section starts 200 below and the old one leaves to 200 above; with
         * a width of 400 the horizontal offsets are 100 and -100.
         */
        private fun enterOffsetY(height: Int) = height / 4

        private fun exitOffsetY(height: Int) = -height / 4

        private fun enterOffsetX(width: Int) = width / 4

        private fun exitOffsetX(width: Int) = -width / 4

        /**
         * Builds a 400 ms slide-and-fade pair, reading isWide from the profile state at the moment
         * each transition starts.
         */
        private fun AnimatedContentTransitionScope<*>.contentTransform(
            profile: State<ResponsiveProfile>,
        ): ContentTransform {
            val isWideScreen = profile.value.isWide
            return if (isWideScreen) {
                (slideInVertically(animationSpec = tween(400)) { enterOffsetY(it) } + fadeIn(
                    animationSpec = tween(400)
                )) togetherWith (
                        slideOutVertically(
                            animationSpec = tween(400)
                        ) { exitOffsetY(it) } +
                                fadeOut(animationSpec = tween(400))
                        )
            } else {
                (slideInHorizontally(animationSpec = tween(400)) { enterOffsetX(it) } + fadeIn(
                    animationSpec = tween(
                        400
                    )
                )) togetherWith (
                        slideOutHorizontally(
                            animationSpec = tween(400)
                        ) { exitOffsetX(it) } +
                                fadeOut(animationSpec = tween(400))
                        )
            }
        }

        /**
         * Passed as navigation callbacks to the Home, Dashboard and Laporan sections; each one
         * only writes the chosen section to AppState.
         */
        private fun selectItemFirst(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }

        private fun selectItemSecond(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }

        private fun selectItemThird(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }
    }
}

// License expiry notice with the renewal payment details and QRIS code.
@Composable
fun MainScreen.licenseExpiryContent(licenseExpiryDays: MutableIntState) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Shows the day count stored by the start check. The same state chose the dialog's title
        // in MainShell.
        Text(
            text = "Masa aktif aplikasi Anda tersisa ${licenseExpiryDays.intValue} hari lagi.",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold
        )

        Text(
            text = "Silakan segera transfer ke rekening berikut untuk perpanjangan:",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Surface(
            shape = RoundedCornerShape(8.dp),
            color = isianTegas(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            // Each row splits its width 35/65 between label and value, with a padded separator in
            // between that takes its own width first. For example, with 280dp left after the
            // separator, the label gets 98dp and the value 182dp.
            Column(modifier = Modifier.padding(12.dp)) {
                val sharedTextStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )

                // --- DAFTAR DATA DENGAN PEMBATAS KOLOM ---
                listOf(
                    "Bank" to "BCA",
                    "Nama" to "Andi Prasetyo",
                    "No Rek" to "1234567890"
                ).forEach { (label, value) ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Kolom 1: Label (Align Start/Kiri)
                        Text(
                            text = label,
                            modifier = Modifier.weight(0.35f), // Memberikan jatah 35% lebar
                            style = sharedTextStyle,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        )

                        // Kolom 2: Pemisah Spasi & Titik Dua
                        Text(
                            text = " :  ",
                            style = sharedTextStyle,
                            modifier = Modifier.padding(horizontal = 8.dp)
                        )

                        // Kolom 3: Value (Align Start/Kiri)
                        Text(
                            text = value,
                            modifier = Modifier.weight(0.65f), // Memberikan jatah 65% lebar
                            style = sharedTextStyle,
                            textAlign = TextAlign.Start
                        )
                    }
                }
            }
        }

        Text(
            text = "Atau scan QRIS:",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The payment QR image is drawn at a fixed 150dp, centred, and clipped to rounded
            // corners.
            Image(
                painter = painterResource(Res.drawable.QRIS),
                contentDescription = "QRIS Payment",
                modifier = Modifier
                    .size(150.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}

@Composable
fun ColumnScope.helpSheetContent(topikBantuan: String,showHelp: MutableState<Boolean>) {
    // The close callback is remembered once. It hides the sheet and clears the pending
    // HelpRequest, the same steps as dismissing the sheet in MainShell.
    val onClose: () -> Unit = remember {
        {
            showHelp.value = false
            HelpRequest.tutup()
        }
    }

    HelpScreen(
        onClose = onClose,
        initialHelpTopic = topikBantuan
    )
}
