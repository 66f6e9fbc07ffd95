package snr.keikopos.feature

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import cafe.adriel.voyager.core.screen.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.hasPermission
import snr.keikopos.feature.sections.MenuRequest
import snr.keikopos.feature.sections.home_android.EntriAksiMenu
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.feature.sections.home_android.idEntriSidebar
import snr.keikopos.feature.sections.home_android.warnaEntriSidebar
import snr.keikopos.global.ResponsiveProfile
import snr.keikopos.global.ToastLevel
import snr.keikopos.global.desktop.DesktopSidebarItem
import snr.keikopos.global.desktop.perbaruiTerakhirDipakai
import snr.keikopos.services.DiagnosaPerangkat

class MainScreen : Screen {

    override val key: String
        get() = super.key

    /**
     * These helpers only unwrap or assign Compose state. Reading .value through them from a
     * composable still subscribes that composable to changes.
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

    private fun updateRecentMenu(
        menuTerakhirDiPakai: SnapshotStateList<String>,
        bagian: NavigationItem,
        kunci: String,
    ) {
        // The stored ID must be built with idEntriSidebar so that isActiveMenu can match it.
        perbaruiTerakhirDipakai(menuTerakhirDiPakai, idEntriSidebar(bagian, kunci))
    }

    /**
     * Returns null when no access record is loaded. This lets callers tell "no record" apart from
     * an explicit false.
     */
    private fun hasAccessFor(hak: HakAksesEntity?, kunci: String): Boolean? =
        hak?.let { hasPermission(it, kunci) }

    /**
     * Uses the same idEntriSidebar key as updateRecentMenu, so the most recently recorded entry is
     * the one marked active.
     */
    private fun isActiveMenu(
        entri: EntriSidebar,
        menuTerakhir: String,
    ): Boolean = idEntriSidebar(entri.bagian, entri.kunci) == menuTerakhir

    private fun toSidebarItem(
        warnaTeksUtama: androidx.compose.ui.graphics.Color,
        menuTerakhir: String,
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
                // Only entries that jalankan did not handle are recorded. A direct action never
                // becomes the highlighted menu, because aktif is derived from menuTerakhir.
                catatMenuTerpakai(entri.bagian, entri.kunci)
                MenuRequest.open(entri.bagian, entri.kunci)
            }
        },
    )

    /**
     * Validates and saves a new terminal ID from the dialog. Both outcomes report through the
     * shared snackbar, with toastLevel choosing its style.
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
        // The trimmed text is what gets saved. Validity comes from terminalIdValid, which is not
        // recomputed from this value here.
        val newTerminalId = newTerminalIdInput.value.trim()

        // On invalid input nothing is persisted and the dialog stays open; only an error snackbar
        // is shown.
        if (!terminalIdValid.value) {
            scope.launch {
                // The level is set before showSnackbar because showSnackbar suspends until the
                // snackbar is dismissed, and the host reads the level while it is shown.
                toastLevel.value = ToastLevel.ERROR
                snackbarHostState.showSnackbar("Terminal ID tidak valid")
            }
            return
        }

        scope.launch {
            // Persist first. If setTerminalId throws, the coroutine ends before the in-memory ID
            // changes or the dialog closes, so the UI never shows an unsaved ID.
            sessionManager.setTerminalId(newTerminalId)
            terminalId.value = newTerminalId
            // The dialog is closed before showSnackbar, since anything placed after that
            // suspending call would run only once the snackbar is gone.
            showTerminalIdDialog.value = false
            toastLevel.value = ToastLevel.SUCCESS
            snackbarHostState.showSnackbar("Terminal ID disimpan")
        }
    }

    private fun onTerminalIdDone(
        terminalIdFocusRequester: FocusRequester,
        keyboardActionScope: KeyboardActionScope,
    ) {
        // freeFocus only releases focus taken with captureFocus on this requester. It has no
        // effect if focus was not captured.
        terminalIdFocusRequester.freeFocus()
    }

}
