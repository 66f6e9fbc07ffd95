package snr.keikopos.feature

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.feature.help.HelpRequest
import snr.keikopos.global.CommonResponsiveSheet
import snr.keikopos.global.CustomDialog
import snr.keikopos.global.DialogType

/**
 * This is a singleton screen with no fields of its own, so every piece of state reaches the shell
 * through parameters.
 */
object MainScreen : Screen {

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
        visibleNavigationItems: List<String>,
        selectedItem: State<String>,
        locationLabel: MutableState<String>,
        infoBarisStatus: State<String>,
        diagnosaPerangkat: MutableState<String>,
        terminalId: MutableState<String>,
        hak: HakAksesEntity,
        snackbarHostState: SnackbarHostState,
        sidebarGroups: List<*>,
        profile: State<*>,
        toastLevel: MutableState<*>
    ) {
        // Reading the counts here subscribes this composition to them, so an open dialog updates
        // if a count changes. Dismissing only hides the dialog and leaves the counts unchanged.
        if (showSmallWarning.value) {
            val contentSmallBarang       = warnBarang.intValue
            val contentSmallTransaksi    = warnTransaksi.intValue
            val contentSmallLokasi       = warnLokasi.intValue
            val dismissSmallWarning      = { showSmallWarning.value = false }

            SmallPlanWarningDialog(contentSmallBarang, contentSmallTransaksi, contentSmallLokasi, dismissSmallWarning, { openUpgradeFromSmallWarning(navigator, showSmallWarning) })
        }

        if (showLicenseExpiryWarning.value) {
            // Zero or negative days means the licence has already ended, and 1 or more gets the
            // "ending soon" title. The title and the dialog type both test the same `< 1`
            // threshold.
            CustomDialog(
                dialogTitle    = if (licenseExpiryDays.intValue < 1) "⚠️ Masa Aktif Berakhir" else "⚠️ Masa Aktif Akan Segera Berakhir",
                onDismiss      = { showLicenseExpiryWarning.value = false },
                confirmLabel   = "OK",
                buttonCount    = 1,
                dialogType     = if (licenseExpiryDays.intValue < 1) DialogType.WARNING else DialogType.CRITICAL,
                dialogAction   = { LicenseExpiryMessage(licenseExpiryDays) }
            )
        }

        if (showHelp.value) {
            // This is remembered inside the `if`, so the topic is read once when the sheet opens
            // and stays fixed across recompositions. Closing the sheet drops it from composition,
            // so the next opening reads HelpRequest again.
            val topikBantuan = remember { HelpRequest.ambil() }

            // The surrounding `if` controls whether the sheet shows, so `visible` is always true
            // here. Dismissing clears the flag and also tells HelpRequest the sheet is closed.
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
                    HelpSheetContent(topikBantuan, showHelp, this)
                }
            )
        }

        val headerActions: @Composable RowScope.() -> Unit = {
            HeaderActions(isWideScreen, shellDesktop, tampilBarisStatus, cariDiBilahAtas, sessionManager, navigator, isSyncing, unsyncedCount, showHelp, this)
        }

        // Zero content insets stop the Scaffold from adding system bar padding, so `globalInsets`
        // carries only the space taken by the top and bottom bars. The transparent container lets
        // whatever is drawn behind the Scaffold show through.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                MainTopBar(shellDesktop, tanpaHeaderAndroid, isPhoneLandscape, isAndroidTabletLandscape, isWideScreen, isLandscape, headerActions, subScreenOpen, tampilBarisStatus, sessionManager, headerStandard)
            },
            bottomBar = {
                MainBottomBar(shellDesktop, perusahaanName, modeKoneksiSekarang, sumberDataStatus, userSesiFooter, levelSesiFooter, masaAktifSesiFooter, appVersion, tampilBarisStatus, useNavigationRail, visibleNavigationItems, selectedItem, locationLabel, infoBarisStatus, unsyncedCount, diagnosaPerangkat, terminalId)
            },
            containerColor = Color.Transparent,
            contentWindowInsets = WindowInsets(0, 0, 0, 0)
        ) { globalInsets ->
            MainBody(cariDiBilahAtas, hak, isPhoneLandscape, tanpaHeaderAndroid, snackbarHostState, shellDesktop, sidebarGroups, sessionManager, useNavigationRail, selectedItem, isWideScreen, visibleNavigationItems, headerStandard, profile, subScreenOpen, navigator, isSyncing, unsyncedCount, showHelp, toastLevel, globalInsets)
        }
    }
}
