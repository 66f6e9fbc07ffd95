/*
 * Runs read-only report queries through KeikoDatabase and maps each row by column position into a
 * flat row class. adaBarangUnit and adaSpk only test whether their table holds any row at all. The
 * two PPN queries share ppnRow, so both must select noNota, tanggal, supplier (or NULL), dpp and
 * ppn in that order.
 */
package snr.keikopos.db.dao

import snr.keikopos.db.KeikoDatabase

data class VoidLogRow(val tanggal: String, val noNota: String, val namaBarang: String, val qty: Double, val nilai: Double, val userName: String?, val alasan: String?)
data class DiskonOverrideRow(val tanggal: String, val noNota: String, val namaBarang: String, val hargaNormal: Double, val diskon: Double, val userName: String?, val alasan: String?)
/** [supplier] is null for PPN Keluaran (sales). */
data class PpnRow(val noNota: String, val tanggal: String, val supplier: String?, val dpp: Double, val ppn: Double)
data class JurnalRow(val tanggal: String, val noJurnal: String, val akun: String, val keterangan: String?, val debit: Double, val kredit: Double)

/** Report queries; every list is newest first. */
class LaporanDao(private val db: KeikoDatabase) {
    /**
     * LIMIT 1 stops at the first row, and the mapped value is ignored: only whether a row came
     * back counts.
     */
    fun adaBarangUnit(): Boolean = db.query("SELECT 1 FROM BarangUnit LIMIT 1") { true }.isNotEmpty()
    fun adaSpk(): Boolean = db.query("SELECT 1 FROM Spk LIMIT 1") { true }.isNotEmpty()

    fun voidLog(): List<VoidLogRow> =
        db.query("SELECT tanggal, noNota, namaBarang, qty, nilai, userName, alasan FROM VoidLog ORDER BY tanggal DESC") {
            // getDouble reads a NULL qty or nilai as 0.0, while userName and alasan come back as
            // null.
            VoidLogRow(it.getString(1), it.getString(2), it.getString(3), it.getDouble(4), it.getDouble(5), it.getString(6), it.getString(7))
        }

    fun diskonOverride(): List<DiskonOverrideRow> =
        db.query("SELECT tanggal, noNota, namaBarang, hargaNormal, diskon, userName, alasan FROM DiskonOverride ORDER BY tanggal DESC") {
            DiskonOverrideRow(it.getString(1), it.getString(2), it.getString(3), it.getDouble(4), it.getDouble(5), it.getString(6), it.getString(7))
        }

    /** Sales with PPN. */
    fun ppnKeluaran(): List<PpnRow> =
        db.query("SELECT noNota, tanggal, NULL, dpp, ppn FROM Ticket WHERE ppn > 0 ORDER BY tanggal DESC", map = ::ppnRow)

    /** Purchases with PPN. */
    fun ppnMasukan(): List<PpnRow> =
        db.query("SELECT noNota, tanggal, supplier, dpp, ppn FROM Pembelian WHERE ppn > 0 ORDER BY tanggal DESC", map = ::ppnRow)

    // noJurnal keeps the lines of one journal together within a day.
    fun jurnal(): List<JurnalRow> =
        db.query("SELECT tanggal, noJurnal, akun, keterangan, debit, kredit FROM Jurnal ORDER BY tanggal DESC, noJurnal DESC") {
            JurnalRow(it.getString(1), it.getString(2), it.getString(3), it.getString(4), it.getDouble(5), it.getDouble(6))
        }

    /**
     * Reads by position, so the column order of both PPN SELECTs matters; the literal NULL in
     * ppnKeluaran comes back as a null supplier.
     */
    private fun ppnRow(rs: java.sql.ResultSet) =
        PpnRow(rs.getString(1), rs.getString(2), rs.getString(3), rs.getDouble(4), rs.getDouble(5))
}
