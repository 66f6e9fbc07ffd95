/*
 * Wraps one JDBC connection in two locked primitives, query and execute, which bind positional
 * arguments and close their statements and result sets. upsert builds on execute: it writes a row
 * keyed by id, resets syncStatus to 0, then calls BackgroundSyncManager.refreshUnsyncedCount. Each
 * DAO accessor returns a new DAO over this same object, so every DAO call shares its lock and its
 * connection.
 */
package snr.keikopos.db

import snr.keikopos.db.dao.*
import snr.keikopos.services.BackgroundSyncManager
import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet

/** One SQLite connection, used by one thread at a time (every call locks this object). */
class KeikoDatabase(private val conn: Connection) {
    /**
     * Binds args to parameters 1..n in order and stores a Boolean as 1 or 0, e.g. (true, "A")
     * binds 1 and "A".
     */
    private fun PreparedStatement.isi(args: Array<out Any?>) = apply {
        args.forEachIndexed { i, a -> setObject(i + 1, if (a is Boolean) (if (a) 1 else 0) else a) }
    }

    /**
     * map runs once per row while the result set is still open, so it must copy values out rather
     * than keep the ResultSet; no rows gives an empty list.
     */
    @Synchronized
    fun <T> query(sql: String, vararg args: Any?, map: (ResultSet) -> T): List<T> =
        conn.prepareStatement(sql).use { st ->
            st.isi(args).executeQuery().use { rs -> buildList { while (rs.next()) add(map(rs)) } }
        }

    @Synchronized
    fun execute(sql: String, vararg args: Any?): Int = conn.prepareStatement(sql).use { it.isi(args).executeUpdate() }

    /** Inserts or updates the row with the first pair's id, queued for sync (syncStatus = 0). */
    internal fun upsert(tabel: String, vararg kolom: Pair<String, Any?>) {
        val semua = kolom.toList() + ("syncStatus" to 0)
        val nama = semua.map { it.first }
        // For pairs id and nama plus the added syncStatus this builds INSERT INTO T (id, nama,
        // syncStatus) VALUES (?, ?, ?) ON CONFLICT(id) DO UPDATE SET nama = excluded.nama,
        // syncStatus = excluded.syncStatus. drop(1) leaves the first pair out of the SET, so that
        // pair must be id.
        execute(
            "INSERT INTO $tabel (${nama.joinToString()}) VALUES (${nama.joinToString { "?" }}) " +
                "ON CONFLICT(id) DO UPDATE SET ${nama.drop(1).joinToString { "$it = excluded.$it" }}",
            *semua.map { it.second }.toTypedArray()
        )
        BackgroundSyncManager.refreshUnsyncedCount()
    }

    internal fun close() = conn.close()

    fun barangRestoranDao(): BarangRestoranDao = BarangRestoranDao(this)
    fun customerTypeDao(): CustomerTypeDao = CustomerTypeDao(this)
    fun barangHargaCustomerDao(): BarangHargaCustomerDao = BarangHargaCustomerDao(this)
    fun batchStockDao(): BatchStockDao = BatchStockDao(this)
    fun barangFarmasiDao(): BarangFarmasiDao = BarangFarmasiDao(this)
    fun userDao(): UserDao = UserDao(this)
    fun hakAksesDao(): HakAksesDao = HakAksesDao(this)
    fun perusahaanDao(): PerusahaanDao = PerusahaanDao(this)
    fun lokasiDao(): LokasiDao = LokasiDao(this)
    fun ticketDao(): TicketDao = TicketDao(this)
}

/** Null when the column holds NULL. */
internal fun ResultSet.dbl(kolom: String): Double? = getDouble(kolom).takeUnless { wasNull() }
