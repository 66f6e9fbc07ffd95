/*
 * Gives each table a small DAO over KeikoDatabase that maps columns by name into entity
 * constructors and writes through KeikoDatabase.upsert, which queues the row for sync. A delete
 * sets isDeleted = 1 on the row rather than removing it, so reads that want live data filter or
 * sort on isDeleted. Above the DAOs, simpanHargaBarangDariForm reuses existing price-row ids per
 * customer type. siapkanUpsertBerkunci and versiSetelahTombstone decide whether a new keyed row
 * takes over a deleted row's id and version.
 */
package snr.keikopos.db.dao

import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.dbl
import snr.keikopos.db.entities.*
import snr.keikopos.services.BackgroundSyncManager
import java.util.UUID

class BarangRestoranDao(private val db: KeikoDatabase) {
    /** The active row of the item first, else its tombstone. */
    fun selectByKodeBarang(kode: String): BarangRestoranEntity? =
        db.query("SELECT * FROM BarangRestoran WHERE kodeBarang = ? ORDER BY isDeleted LIMIT 1", kode) {
            BarangRestoranEntity(it.getString("id"), it.getString("kodeBarang"), it.getBytes("image"), it.getLong("rowVersion"), it.getInt("isDeleted"), it.getInt("syncStatus"))
        }.firstOrNull()
    fun upsert(e: BarangRestoranEntity) {
        // The entity's syncStatus is not passed on, because KeikoDatabase.upsert writes 0 itself.
        db.upsert("BarangRestoran", "id" to e.id, "kodeBarang" to e.kodeBarang, "image" to e.image, "rowVersion" to e.rowVersion, "isDeleted" to e.isDeleted)
    }
}
class CustomerTypeDao(private val db: KeikoDatabase) {
    /**
     * Rows whose isActive is anything other than 1 are left out, and the rest are sorted by name.
     */
    fun selectAllActive(): List<CustomerTypeEntity> =
        db.query("SELECT * FROM CustomerType WHERE isActive = 1 ORDER BY nama") { CustomerTypeEntity(it.getString("id"), it.getString("nama"), it.getInt("isActive")) }
}
class BarangHargaCustomerDao(private val db: KeikoDatabase) {
    /**
     * There is no isDeleted filter, so deleted rows come back too. simpanHargaBarangDariForm then
     * reuses their ids, and its entity's default isDeleted 0 brings the row back.
     */
    fun selectByKodeBarang(kode: String): List<BarangHargaCustomerEntity> =
        db.query("SELECT * FROM BarangHargaCustomer WHERE kodeBarang = ?", kode) {
            BarangHargaCustomerEntity(it.getString("id"), it.getString("kodeBarang"), it.getString("customerTypeId"), it.getString("customerTypeNama"), it.getDouble("harga"), it.getLong("rowVersion"), it.getInt("isDeleted"), it.getInt("syncStatus"))
        }
    fun upsert(e: BarangHargaCustomerEntity) {
        db.upsert("BarangHargaCustomer", "id" to e.id, "kodeBarang" to e.kodeBarang, "customerTypeId" to e.customerTypeId, "customerTypeNama" to e.customerTypeNama, "harga" to e.harga, "rowVersion" to e.rowVersion, "isDeleted" to e.isDeleted)
    }
}
class BatchStockDao(private val db: KeikoDatabase) {
    fun upsert(e: BatchStockEntity) {
        db.upsert("BatchStock", "id" to e.id, "kodeBarang" to e.kodeBarang, "noBatch" to e.noBatch, "lokasi" to e.lokasi, "tglExpired" to e.tglExpired, "stok" to e.stok, "hpp" to e.hpp, "rowVersion" to e.rowVersion, "isDeleted" to e.isDeleted)
    }
}
class BarangFarmasiDao(private val db: KeikoDatabase) {
    /** Tombstones the item's rows, so the deletion is synced too. */
    fun deleteByBarang(kode: String) {
        // rowVersion becomes the larger of the old version plus one and the current time in ms, so
        // it always moves forward even when the clock is behind; e.g. stored 1000 with clock 900
        // gives 1001. Rows already deleted keep their version.
        db.execute("UPDATE BarangFarmasi SET isDeleted = 1, syncStatus = 0, rowVersion = MAX(rowVersion + 1, ?) WHERE kodeBarang = ? AND isDeleted = 0", System.currentTimeMillis(), kode)
        BackgroundSyncManager.refreshUnsyncedCount()
    }
    fun upsert(e: BarangFarmasiEntity) {
        db.upsert("BarangFarmasi", "id" to e.id, "kodeBarang" to e.kodeBarang, "kategori" to e.kategori, "bentuk" to e.bentuk, "indikasi" to e.indikasi, "komposisi" to e.komposisi, "dosis" to e.dosis, "aturanPakai" to e.aturanPakai, "noRegBpom" to e.noRegBpom, "het" to e.het, "kemasan" to e.kemasan, "rowVersion" to e.rowVersion, "isDeleted" to e.isDeleted, "createdBy" to e.createdBy, "updatedBy" to e.updatedBy)
    }
    /** Active rows only. */
    fun selectAll(): List<BarangFarmasiEntity> = db.query("SELECT * FROM BarangFarmasi WHERE isDeleted = 0") {
        // het is read with dbl, so a NULL price stays null instead of becoming 0.0.
        BarangFarmasiEntity(it.getString("id"), it.getString("kodeBarang"), it.getString("kategori"), it.getString("bentuk"), it.getString("indikasi"), it.getString("komposisi"), it.getString("dosis"), it.getString("aturanPakai"), it.getString("noRegBpom"), it.dbl("het"), it.getString("kemasan"), it.getLong("rowVersion"), it.getInt("syncStatus"), it.getInt("isDeleted"), it.getString("createdBy"), it.getString("updatedBy"))
    }
}
class UserDao(private val db: KeikoDatabase) {
    /**
     * Exact match on userName; if several rows match, only the first returned is used.
     */
    fun findByUserName(userName: String): UserEntity? = db.query("SELECT * FROM User WHERE userName = ?", userName) {
        UserEntity(it.getString("id"), it.getString("userName"), it.getString("password"), it.getString("level"), it.getString("perusahaanId"))
    }.firstOrNull()
}
class HakAksesDao(private val db: KeikoDatabase) {
    fun findByLevel(level: String): HakAksesEntity? =
        db.query("SELECT * FROM HakAkses WHERE level = ?", level) { HakAksesEntity(it.getString("id"), it.getString("level"), it.getString("menus")) }.firstOrNull()
}
class PerusahaanDao(private val db: KeikoDatabase) {
    fun findById(id: String): PerusahaanEntity? = db.query("SELECT * FROM Perusahaan WHERE id = ?", id) {
        PerusahaanEntity(it.getString("id"), it.getString("nama"), it.getString("tipeUsaha"), it.getInt("pkp"))
    }.firstOrNull()
    /**
     * A plain update: unlike upsert, it neither touches syncStatus nor calls
     * BackgroundSyncManager.
     */
    fun update(p: PerusahaanEntity) {
        db.execute("UPDATE Perusahaan SET nama = ?, tipeUsaha = ?, pkp = ? WHERE id = ?", p.nama, p.tipeUsaha, p.pkp, p.id)
    }
}
class LokasiDao(private val db: KeikoDatabase) {
    fun selectAll(): List<LokasiEntity> = db.query("SELECT * FROM Lokasi ORDER BY kode") { LokasiEntity(it.getString("id"), it.getString("kode"), it.getString("nama")) }
    /**
     * COUNT(*) always yields one row, so first() does not fail on an empty table.
     */
    fun count(): Int = db.query("SELECT COUNT(*) FROM Lokasi") { it.getInt(1) }.first()
}
class TicketDao(private val db: KeikoDatabase) {
    fun count(): Int = db.query("SELECT COUNT(*) FROM Ticket") { it.getInt(1) }.first()
    fun selectAllItems(): List<TicketItemEntity> = db.query("SELECT * FROM TicketItem") {
        TicketItemEntity(it.getString("id"), it.getString("ticketId"), it.getString("kodeBarang"), it.getString("namaBarang"), it.getDouble("qty"), it.getDouble("harga"), it.getDouble("subTotal"))
    }
    /**
     * COALESCE turns the NULL sum of an empty Ticket table into 0.
     */
    fun totalPenjualan(): Double = db.query("SELECT COALESCE(SUM(total), 0) FROM Ticket") { it.getDouble(1) }.first()
}

data class HargaTipeForm(val id: String, val nama: String, val harga: Double)

/** One row per (kodeBarang, customer type): an existing row keeps its id. */
fun simpanHargaBarangDariForm(dao: BarangHargaCustomerDao, kodeBarang: String, harga: List<HargaTipeForm>, nowMs: Long) {
    /**
     * Keyed by customerTypeId; if two stored rows share a type, the one read last wins.
     */
    val ada = dao.selectByKodeBarang(kodeBarang).associateBy { it.customerTypeId }
    harga.forEach {
        // Every entry gets nowMs as its rowVersion. E.g. stored rows for types A and B with a form
        // holding A and C: A keeps its id, C gets a new UUID, and B is left as it is.
        dao.upsert(BarangHargaCustomerEntity(ada[it.id]?.id ?: UUID.randomUUID().toString(), kodeBarang, it.id, it.nama, it.harga, nowMs))
    }
}

/** A deleted row (isDeleted = 1) whose id a new row with the same key may take over. */
data class BarisTombstone(val id: String, val rowVersion: Long)

/**
 * The row to upsert into [tabel] for the key columns [kunci] (names are code constants): null when an
 * active row with another id holds the key; [gabung] of [baru] and a tombstone of the key when
 * [pakaiTombstone]; else [baru].
 */
fun <T> KeikoDatabase.siapkanUpsertBerkunci(tabel: String, kunci: List<Pair<String, Any?>>, baru: T, idDari: (T) -> String, gabung: (T, BarisTombstone) -> T, pakaiTombstone: Boolean): T? {
    /**
     * IS instead of = lets a null key value match NULL columns, e.g. kunci [(kodeBarang, "X"),
     * (lokasi, null)] gives WHERE kodeBarang IS ? AND lokasi IS ? and finds the row whose lokasi
     * is NULL.
     */
    val baris = query(
        "SELECT id, rowVersion, isDeleted FROM $tabel WHERE ${kunci.joinToString(" AND ") { "${it.first} IS ?" }}",
        *kunci.map { it.second }.toTypedArray()
    ) { Triple(it.getString(1), it.getLong(2), it.getInt(3)) }
    val aktif = baris.filter { it.third == 0 }
    /**
     * A live row with a different id already holds this key, so writing would duplicate it; the
     * caller gets null and should not write. A live row with the same id passes.
     */
    if (aktif.any { it.first != idDari(baru) }) return null
    /**
     * With several deleted rows for the key, the first one in query order is the one taken over.
     */
    val t = baris.firstOrNull { it.third == 1 }
    // Our own active row is simply updated: taking a tombstone's id as well would duplicate the key.
    return if (t != null && pakaiTombstone && aktif.isEmpty()) gabung(baru, BarisTombstone(t.first, t.second)) else baru
}

/** A row version after the tombstone's, never below [rowVersion]. */
fun versiSetelahTombstone(rowVersion: Long, tombstone: BarisTombstone): Long = maxOf(rowVersion, tombstone.rowVersion + 1)
