package snr.keikopos.feature

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import snr.keikopos.data.SessionManager
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.getPlatform
import snr.keikopos.global.ToastLevel
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.services.BackgroundSyncManager

/**
 * Simpan terminal ID baru ke SessionManager + registrasi device ke BoundedDevice.
 * Dipanggil dari dialog TerminalID di [MainScreen].
 */
internal suspend fun terminalIdChange(
    sessionManager: SessionManager,
    newTerminalId: String,
    snackbarHostState: SnackbarHostState,
    toastLevel: MutableState<ToastLevel>,
    terminalId: MutableState<String>,
    showTerminalIdDialog: MutableState<Boolean>
) {
    val boundedRepo = RepositoryHelper.getBoundedDeviceRepository()
    val currDeviceId = sessionManager.getDeviceId()
    val currHardwareId = sessionManager.getHardwareId()

    // Cek keunikan terminalId: kalau terminalId sudah ada di BoundedDevice
    // milik hardware lain → ditolak (satu terminal = satu device).
    val existing = boundedRepo.getByTerminalId(newTerminalId)
    if (existing.dipakaiDeviceLain(sessionManager)) {
        println("[MainScreen] Terminal ID '$newTerminalId' sudah dipakai device lain (HWID berbeda) — tolak")
        toastLevel.value = ToastLevel.Danger
        snackbarHostState.showSnackbar("Terminal ID '$newTerminalId' sudah digunakan device lain. Pilih ID lain.")
        // Returns before any state changes, so the dialog stays open for another try.
        return
    }

    // Tanpa deviceId tidak ada yang didaftarkan maupun diubah
    if (currDeviceId.isBlank()) return

    // The record ID depends only on the device, e.g. deviceId "D1" gives "BND-D1", so repeated
    // changes reuse one ID.
    val newBounded = BoundedDeviceModel(
        id = "BND-$currDeviceId",
        deviceId = currDeviceId,
        terminalId = newTerminalId,
        deviceType = getPlatform().name,
        hardwareId = currHardwareId,
        isGuest = true,
        requestedAt = System.currentTimeMillis()
    )
    // Saved before the local state, so if this throws the session keeps the old terminal ID.
    boundedRepo.upsert(newBounded)

    // Update local state — terminalId CHANGED
    sessionManager.setTerminalId(newTerminalId)
    terminalId.value = newTerminalId
    showTerminalIdDialog.value = false
    println("[MainScreen] Terminal ID changed to '$newTerminalId' — registered")
    // Trigger immediate sync background, before showSnackbar, which suspends until the snackbar
    // is gone.
    BackgroundSyncManager.triggerImmediateSync()
    toastLevel.value = ToastLevel.Success
    snackbarHostState.showSnackbar("Terminal ID berhasil diubah ke '$newTerminalId'")
}

/**
 * True when another device holds this record's terminal ID with a known, different hardware ID. A
 * blank stored hardware ID, or one matching ours, lets the ID through.
 */
internal fun BoundedDeviceModel?.dipakaiDeviceLain(sessionManager: SessionManager): Boolean =
    this != null
        && deviceId != sessionManager.getDeviceId()
        && !hardwareId.isNullOrBlank()
        && hardwareId != sessionManager.getHardwareId()
