package snr.keikopos.feature

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import kotlinx.coroutines.CoroutineScope
import snr.keikopos.data.SessionManager
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.feature.laporan.LaporanSectionVisibility
import snr.keikopos.feature.produksi.ProductionLabels
import snr.keikopos.feature.sections.MenuRequest
import snr.keikopos.feature.sections.home_android.EntriSidebar
import snr.keikopos.feature.sections.home_android.KonteksMenu
import snr.keikopos.feature.sections.home_android.LAPORAN_SIDEBAR
import snr.keikopos.feature.sections.home_android.entriLaporanDariGrup
import snr.keikopos.feature.sections.home_android.entriLaporanSidebar
import snr.keikopos.feature.sections.home_android.entriSidebarKatalog
import snr.keikopos.feature.sections.home_android.laporanGrupTerlihat
import snr.keikopos.feature.sections.home_android.petaEntriSidebar
import snr.keikopos.feature.sections.home_android.warnaBagian
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState
import snr.keikopos.global.CommonGradientBackground
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomDialog
import snr.keikopos.global.DialogType
import snr.keikopos.global.desktop.DesktopSidebarGroup
import snr.keikopos.global.desktop.DesktopSidebarItem
import snr.keikopos.global.desktop.DesktopStatus

class MainScreen : Screen {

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
        toastLevel: MutableState<*>,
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
        diagnosaPerangkat: MutableState<String?>,
    ) {
        // Strictly greater, so a square area counts as portrait.
        val isLandscape = maxWidth > maxHeight
        val responsiveProfileState = AppState.responsiveProfileState
        val responsiveProfile by responsiveProfileState
        val isWide = responsiveProfile.isWide
        val isPhoneLandscape = CommonUiDimens.isAndroidPhoneLandscape(maxWidth, maxHeight)
        val isTabletLandscape = responsiveProfile.isAndroid && responsiveProfile.isTabletLandscape
        val subScreenOpenState = AppState.subScreenOpenState
        val subScreenOpen by subScreenOpenState
        val tanpaHeaderAndroid = responsiveProfile.isAndroid && !responsiveProfile.isWide && !subScreenOpen
        // Any one of landscape, desktop or wide is enough to use the navigation rail.
        val useNavigationRail = isLandscape || isDesktop || isWide
        val shellDesktop = !responsiveProfile.isAndroid && CommonUiDimens.isDesktopLayoutActive()
        // The status row appears only on wide layouts that are neither the desktop shell nor a
        // phone in landscape.
        val tampilBarisStatus = isWide && !shellDesktop && !isPhoneLandscape
        // Desktop/wide: field cari pindah ke bilah atas.
        val cariDiBilahAtas = shellDesktop || tampilBarisStatus
        // The standard header is used only when none of the other layouts (desktop shell,
        // headerless Android, open sub-screen, phone or tablet landscape) applies.
        val headerStandard = !shellDesktop && !tanpaHeaderAndroid && !subScreenOpen && !isPhoneLandscape && !isTabletLandscape
        val infoBarisStatusState = DesktopStatus.barisState

        // Kunci entri sidebar yang terakhir dipakai.
        val menuTerakhirDiPakai = remember { mutableStateListOf<String>() }
        // Mencatat entri sidebar yang dibuka ke daftar menu terakhir dipakai.
        val catatMenuTerpakai: (NavigationItem, String) -> Unit = remember {
            { bagian, label -> sidebarMenuKey(menuTerakhirDiPakai, bagian, label) }
        }
        // Null when nothing has been opened yet.
        val menuTerakhir = menuTerakhirDiPakai.firstOrNull()
        // Predikat izin berdasarkan hak akses pengguna.
        val punyaIzin: (String) -> Boolean = remember(hak) { { punyaIzinFor(hak, it) } }

        val tipeUsahaSekarang = sessionManager.currentPerusahaan?.tipeUsaha
        // Remembered with no keys, so this is computed once for this composition and is not
        // recomputed when the active company changes.
        val adaUnit = remember { LaporanSectionVisibility.adaDataBarangUnit() }
        val adaProduksi = remember { LaporanSectionVisibility.adaDataProduksi() }
        // True only when pkp is exactly 1. With no active company this is false.
        val pkpSekarang = sessionManager.currentPerusahaan?.pkp == 1
        val labelsLaporan = ProductionLabels.get(tipeUsahaSekarang)

        // Jumlah lokasi dimuat ulang tiap kali perusahaan aktif berganti.
        val lokasiCount = remember { mutableIntStateOf(1) }
        val perusahaanId = sessionManager.currentPerusahaan?.id
        // Keyed on the company id, including null. Until the effect finishes, konteksMenu is built
        // with the initial count of 1.
        LaunchedEffect(perusahaanId) {
            lokasiCount.intValue = lokasiCountEffect()
        }
        val konteksMenu = KonteksMenu(tipeUsaha = tipeUsahaSekarang, jumlahLokasi = lokasiCount.intValue)

        val grupLaporanTerlihat = LAPORAN_SIDEBAR.filter {
            laporanGrupTerlihat(it, tipeUsahaSekarang, adaUnit, adaProduksi, pkpSekarang, punyaIzin)
        }
        // Uses visibleNavigationItems as keys in their order. A section without catalog entries
        // still gets a key, and the lookup below guards a missing one with orEmpty.
        val entriKatalog = visibleNavigationItems.associateWith { bagian ->
            entriSidebarKatalog(bagian, konteksMenu, punyaIzin, labelsLaporan)
        }
        val entriLaporan = entriLaporanSidebar(konteksMenu, punyaIzin, adaUnit, adaProduksi, pkpSekarang)
        // Peta entri sidebar yang terlihat, untuk daftar "Terakhir dipakai".
        val petaEntri = petaEntriSidebar((entriKatalog.values.flatten() + entriLaporan))

        // Pembuat item sidebar, dipakai bersama oleh semua grup.
        val warnaTeksUtama = MaterialTheme.colorScheme.onSurface
        // Keyed on menuTerakhir, so every sidebar item is rebuilt when the most recent entry
        // changes. catatMenuTerpakai is not a key because it is remembered once with no keys and
        // never changes.
        val itemSidebar = remember(warnaTeksUtama, menuTerakhir, isSyncing) {
            { entri: EntriSidebar ->
                itemSidebarFor(warnaTeksUtama, menuTerakhir, catatMenuTerpakai, isSyncing, entri)
            }
        }
        // Production report groups take their title from the labels for the current business type
        // instead of the group's own title.
        val subLaporan = grupLaporanTerlihat.map { grup ->
            DesktopSidebarGroup(
                label = if (grup.judulProduksi) labelsLaporan.menuProduksi else grup.judul,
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
                    listOf(DesktopSidebarItem(
                        label = bagian.title,
                        labelIcon = ikonBagian(bagian),
                        bagianIcon = bagian.icon,
                        onClick = {
                            MenuRequest.bukaBagian(bagian)
                            if (DocTabs.isEnabled())
                                DocTabs.browseSection()
                        },
                    ))
                },
            )
        }
        // Grup "Terakhir dipakai" ditaruh paling atas bila ada isinya.
        val entriTerakhir = menuTerakhirDiPakai.mapNotNull { petaEntri[it] }.map(itemSidebar)
        // The recent group starts collapsed and sits in front of the base groups, so base group
        // positions shift by one while it exists.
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
            // Remembered inside the if, so a new requester is created each time the dialog is
            // shown again.
            val terminalIdFocusRequester = remember { FocusRequester() }
            val terminalIdValid = remember(newTerminalIdInput.value) {
                // Rebuilt whenever the typed text changes, and the text is trimmed before
                // matching, so "A1 " is valid while "a1" or "A12" is not.
                derivedStateOf { Regex("^[A-Z0-9]{2}$").matches(newTerminalIdInput.value.trim()) }
            }
            CustomDialog(
                title = "Terminal ID Bentrok",
                onConfirm = {
                    gantiTerminalId(scope, newTerminalIdInput, terminalIdValid, snackbarHostState, toastLevel, sessionManager, terminalId, showTerminalIdDialog)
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
                TerminalIdDialogContent(conflictMessage, newTerminalIdInput, terminalIdFocusRequester, terminalIdValid)
            }
        }
        // Back press and outside clicks are ignored, so only the confirm button closes this
        // dialog.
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
                Text(deviceLimitMessage.value)
            }
        }

        CommonGradientBackground(Modifier.fillMaxSize()) { mainContent(navigator, helpSheetState, isWide, showSmallWarning, warnBarang, warnTransaksi, warnLokasi, showLicenseExpiryWarning, licenseExpiryDays, showHelp, shellDesktop, tampilBarisStatus, cariDiBilahAtas, sessionManager, isSyncing, unsyncedCount, tanpaHeaderAndroid, isPhoneLandscape, isTabletLandscape, isLandscape, subScreenOpenState, headerStandard, perusahaanName, modeKoneksiSekarang, sumberDataStatus, userSesiFooter, levelSesiFooter, masaAktifSesiFooter, appVersion, useNavigationRail, visibleNavigationItems, selectedItem, locationLabel, infoBarisStatusState, diagnosaPerangkat, terminalId, hak, snackbarHostState, sidebarGroups, responsiveProfileState, toastLevel) }
    }

    companion object
}
