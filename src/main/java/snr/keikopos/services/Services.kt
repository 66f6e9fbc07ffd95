package snr.keikopos.services

import kotlinx.coroutines.flow.StateFlow
import snr.keikopos.data.SessionManager

object BackgroundSyncManager {
    val isSyncing: StateFlow<Boolean> get() = TODO()
    val unsyncedCount: StateFlow<Int> get() = TODO()
    fun triggerImmediateSync() { TODO() }
}
data class DiagnosaPerangkat(val stokPending: Int = 0, val peran: String = "-", val baca: String = "-", val server: String = "-", val tarikTerakhir: String = "-", val kirimTerakhir: String = "-") {
    companion object { suspend fun kumpulkan(sessionManager: SessionManager): DiagnosaPerangkat = TODO() }
}
data class TenantLimits(val maxBarang: Int, val maxTransaksi: Int, val maxLokasi: Int, val maxDevice: Int)
object TenantLimitService {
    fun getLimitsFromSession(): TenantLimits = TODO()
    fun isWithinItemsLimit(count: Int, limits: TenantLimits): Boolean = TODO()
    fun describeLimits(limits: TenantLimits): String = TODO()
}
