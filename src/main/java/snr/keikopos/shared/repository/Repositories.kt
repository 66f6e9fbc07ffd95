/*
 * SQL access to items, opening stock and registered devices, always through the database
 * DatabaseHelper has open now. BarangRepository checks a kode is free before it upserts. It writes
 * opening stock so that sold quantities are kept, then refreshes BackgroundSyncManager's unsent
 * count. RepositorySwitcher holds a replaceable BarangRepository.
 */
package snr.keikopos.shared.repository

import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.dbl
import snr.keikopos.models.BarangModel
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.models.v_BarangModel
import snr.keikopos.services.BackgroundSyncManager

class KodeSudahDipakaiException(val kode: String) : Exception("Kode '$kode' sudah dipakai barang lain")

/** Items in the local database; each call uses the database open at that moment. */
class BarangRepository {
    /**
     * This is a getter, not a stored value, so a repository created before another database was
     * opened still reaches the new one.
     */
    private val db get() = DatabaseHelper.getDatabase()

    /** Active (not deleted) items. */
    suspend fun getBarangCount(): Long = db.query("SELECT COUNT(*) FROM Barang WHERE isDeleted = 0") { it.getLong(1) }.first()

    /** Upserts by id; the kode must not belong to another active item. */
    suspend fun saveBarang(barang: BarangModel) {
        val b = barang
        // The item's own id and deleted items are left out of the check. Saving id 1 again with
        // kode A passes, id 2 with kode A throws, and a deleted item's kode can be reused.
        if (db.query("SELECT 1 FROM Barang WHERE kode = ? AND id <> ? AND isDeleted = 0", b.kode, b.id) { 1 }.isNotEmpty()) {
            throw KodeSudahDipakaiException(b.kode)
        }
        // Every save stamps rowVersion with the current millis and writes isDeleted 0, so saving a
        // deleted item's id brings it back.
        db.upsert(
            "Barang", "id" to b.id, "kode" to b.kode, "nama" to b.nama, "satuan" to b.satuan, "kategori" to b.kategori,
            "harga" to b.harga, "hpp" to b.hpp, "gambarPath" to b.gambarPath, "created_at" to b.created_at,
            "updated_at" to b.updated_at, "updated_by" to b.updated_by, "rowVersion" to System.currentTimeMillis(), "isDeleted" to 0
        )
    }

    /** Sets the opening stock; the stock moves by the change (a new row starts at it). */
    suspend fun updateStockAwal(kodeBarang: String, lokasi: String, stokAwal: Double) {
        // In DO UPDATE, a bare stokAwal is the old value and excluded.stokAwal the new one. For
        // example, opening stock 10 gives stok 10, selling 3 leaves 7, and setting opening stock
        // to 4 gives 7 + 4 − 10 = 1. syncStatus returns to 0, so the row is pushed again.
        db.execute(
            "INSERT INTO Stok (kodeBarang, lokasi, stokAwal, stok, rowVersion, syncStatus) VALUES (?, ?, ?, ?, ?, 0) " +
                "ON CONFLICT(kodeBarang, lokasi) DO UPDATE SET stok = stok + excluded.stokAwal - stokAwal, " +
                "stokAwal = excluded.stokAwal, rowVersion = excluded.rowVersion, syncStatus = 0",
            kodeBarang, lokasi, stokAwal, stokAwal, System.currentTimeMillis()
        )
        // The count changes because the Stok row was just marked unsent.
        BackgroundSyncManager.refreshUnsyncedCount()
    }

    /**
     * Rows come sorted by nama. hpp is read with dbl into a nullable value; the other numbers use
     * getDouble.
     */
    suspend fun getVBarangList(): List<v_BarangModel> = db.query("SELECT * FROM v_Barang ORDER BY nama") {
        v_BarangModel(
            it.getString("id"), it.getString("kode"), it.getString("nama"), it.getString("satuan"), it.getString("kategori"),
            it.getDouble("harga"), it.dbl("hpp"), it.getString("gambarPath"), it.getDouble("stok"), it.getString("created_at")
        )
    }
}

class RepositorySwitcher(var barangRepository: BarangRepository)

/** Devices registered to a terminal ID. */
class BoundedDeviceRepository {
    private val db get() = DatabaseHelper.getDatabase()

    /**
     * An empty where clause reads every row. Rows are always sorted by requestedAt, so
     * getByTerminalId returns the earliest request for that terminal.
     */
    private fun baca(where: String, vararg args: Any?) = db.query("SELECT * FROM BoundedDevice $where ORDER BY requestedAt", *args) {
        // isGuest is true only when the column holds 1.
        BoundedDeviceModel(
            it.getString("id"), it.getString("deviceId"), it.getString("terminalId"), it.getString("deviceType"),
            it.getString("hardwareId"), it.getInt("isGuest") == 1, it.getLong("requestedAt")
        )
    }

    suspend fun getByTerminalId(terminalId: String): BoundedDeviceModel? = baca("WHERE terminalId = ?", terminalId).firstOrNull()
    suspend fun getAll(): List<BoundedDeviceModel> = baca("")
    suspend fun upsert(device: BoundedDeviceModel) {
        val d = device
        db.upsert(
            "BoundedDevice", "id" to d.id, "deviceId" to d.deviceId, "terminalId" to d.terminalId, "deviceType" to d.deviceType,
            "hardwareId" to d.hardwareId, "isGuest" to d.isGuest, "requestedAt" to d.requestedAt
        )
    }
}
