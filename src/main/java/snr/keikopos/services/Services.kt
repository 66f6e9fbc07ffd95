/*
 * Pushes unsent rows to SyncServerStub and shows sync progress, builds a diagnosis snapshot and
 * reads plan limits from the session. triggerImmediateSync claims the syncing flag, reads and
 * marks each table's rows under the database lock, records times and resets the flag. isSyncing
 * and unsyncedCount publish the state; DiagnosaPerangkat reads the recorded times.
 * TenantLimitService needs Koin started first, since it pulls SessionManager from it.
 */
package snr.keikopos.services

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.koin.mp.KoinPlatform
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.RepositoryHelper
import snr.keikopos.global.desktop.DesktopStatus
import snr.keikopos.stubs.SyncServerStub
import snr.keikopos.util.DateTimeUtils

/** Pushes rows with syncStatus = 0 to the sync server (here its stand-in) and marks them sent (1). */
object BackgroundSyncManager {
    /**
     * Both the count and the push put these names straight into SQL, so each table must have a
     * syncStatus column. Tables are pushed in this order.
     */
    private val TABEL = listOf("Barang", "Stok", "BarangRestoran", "BarangHargaCustomer", "BatchStock", "BarangFarmasi", "BoundedDevice")
    /**
     * With SupervisorJob, a failed child does not cancel the scope, so later syncs can still be
     * launched on it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * This is the only guard against two syncs at once: triggerImmediateSync claims it and its
     * finally block releases it.
     */
    private val syncing = MutableStateFlow(false)
    private val belumTerkirim = MutableStateFlow(0)
    val isSyncing: StateFlow<Boolean> get() = syncing
    val unsyncedCount: StateFlow<Int> get() = belumTerkirim

    /** Times of the last push and the last answer from the server since the database was opened. */
    var kirimTerakhir: String? = null
        private set
    var tarikTerakhir: String? = null
        private set

    /**
     * Sums COUNT(*) over all tables: 2 unsent Barang rows and 3 Stok rows give 5. It runs on the
     * caller's thread.
     */
    fun refreshUnsyncedCount() {
        val db = DatabaseHelper.getDatabase()
        belumTerkirim.value = TABEL.sumOf { t -> db.query("SELECT COUNT(*) FROM $t WHERE syncStatus = 0") { it.getInt(1) }.first() }
    }

    /**
     * Both times go back to null, so the diagnosis shows "-" until the next sync, and the count is
     * taken from the current database.
     */
    internal fun databaseDiganti() {
        kirimTerakhir = null
        tarikTerakhir = null
        refreshUnsyncedCount()
    }

    /** Starts a sync in the background; refused (false) while one runs. */
    fun triggerImmediateSync(): Boolean {
        // compareAndSet flips false to true in one atomic step, so of two callers only one gets
        // true. The other returns at once without launching anything.
        if (!syncing.compareAndSet(false, true)) return false
        scope.launch {
            val hasil = try {
                val db = DatabaseHelper.getDatabase()
                // Holding the database lock keeps writes from landing between the read and the mark.
                val terkirim = synchronized(db) {
                    // Each table's unsent rows are read as column-name-to-value maps and handed to
                    // terima, whose result is added to the total. The UPDATE runs only after
                    // terima returns normally.
                    TABEL.sumOf { t ->
                        val baris = db.query("SELECT * FROM $t WHERE syncStatus = 0") { rs ->
                            (1..rs.metaData.columnCount).associate { rs.metaData.getColumnName(it) to rs.getObject(it) }
                        }
                        // An empty table skips both the server call and the UPDATE.
                        if (baris.isEmpty()) 0
                        else SyncServerStub.terima(t, baris).also { db.execute("UPDATE $t SET syncStatus = 1 WHERE syncStatus = 0") }
                    }
                }
                // kirimTerakhir changes only when something was sent, so a sync with nothing to
                // send keeps the earlier time.
                if (terkirim > 0) kirimTerakhir = DateTimeUtils.getCurrentDateTimeString()
                // The stand-in sends nothing back: the pull is its answer, so its time is the last answer.
                val diServer = SyncServerStub.jumlahBaris()
                tarikTerakhir = DateTimeUtils.getCurrentDateTimeString()
                refreshUnsyncedCount()
                "Sinkron selesai: $terkirim baris terkirim, $diServer baris di server"
            } catch (e: Exception) {
                "Sinkron gagal: ${e.message}"
            } finally {
                // Runs on success and on failure, so an exception never leaves the flag true,
                // which would refuse every later sync.
                syncing.value = false
            }
            // The status line is set after the flag is cleared and holds either the counts or the
            // exception message.
            DesktopStatus.setBaris(hasil)
        }
        // true only means a sync was launched. Its result is reported only through DesktopStatus.
        return true
    }
}

data class DiagnosaPerangkat(val stokPending: Int = 0, val peran: String = "-", val baca: String = "-", val server: String = "-", val tarikTerakhir: String = "-", val kirimTerakhir: String = "-") {
    companion object {
        suspend fun kumpulkan(sessionManager: SessionManager): DiagnosaPerangkat {
            // Looks for this device among all registered rows by deviceId; the first match is
            // used.
            val perangkat = RepositoryHelper.getBoundedDeviceRepository().getAll().firstOrNull { it.deviceId == sessionManager.getDeviceId() }
            return DiagnosaPerangkat(
                stokPending = DatabaseHelper.getDatabase().query("SELECT COUNT(*) FROM Stok WHERE syncStatus = 0") { it.getInt(1) }.first(),
                peran = when {
                    // No row gives "Belum terdaftar", an isGuest row gives "Tamu", and any other
                    // row gives "Utama".
                    perangkat == null -> "Belum terdaftar"
                    perangkat.isGuest -> "Tamu"
                    else -> "Utama"
                },
                baca = DateTimeUtils.getCurrentDateTimeString(),
                server = "Server lokal (stub): ${SyncServerStub.jumlahBaris()} baris",
                tarikTerakhir = BackgroundSyncManager.tarikTerakhir ?: "-",
                kirimTerakhir = BackgroundSyncManager.kirimTerakhir ?: "-",
            )
        }
    }
}

data class TenantLimits(val maxBarang: Int, val maxTransaksi: Int, val maxLokasi: Int, val maxDevice: Int)

/** Plan limits, stored in the session at sign-in; there are no defaults. */
object TenantLimitService {
    /**
     * Any limit missing from the session throws IllegalStateException instead of falling back to a
     * value.
     */
    fun getLimitsFromSession(): TenantLimits {
        val s = KoinPlatform.getKoin().get<SessionManager>()
        fun wajib(v: Int?) = v ?: error("Batas paket belum tersimpan di sesi")
        return TenantLimits(wajib(s.maxBarang), wajib(s.maxTransaksi), wajib(s.maxLokasi), wajib(s.maxDevice))
    }

    /**
     * The limit is inclusive: with maxBarang 50, a count of 50 passes and 51 fails.
     */
    fun isWithinItemsLimit(count: Int, limits: TenantLimits): Boolean = count <= limits.maxBarang

    fun describeLimits(limits: TenantLimits): String = with(limits) {
        "Batas paket: $maxBarang barang, $maxTransaksi transaksi, $maxLokasi lokasi, $maxDevice device."
    }
}
