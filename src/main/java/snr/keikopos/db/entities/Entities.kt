/*
 * Data classes for table rows, with fields in the order the DAOs pass them to the constructors,
 * plus hasPermission for checking a menu key. isDeleted, isActive and syncStatus are Ints as read
 * from SQLite, and the DAOs and queries test them against 0 and 1. BarangRestoranEntity's
 * rowVersion defaults to the current time in ms when it is built.
 */
package snr.keikopos.db.entities

/**
 * menus holds comma-separated keys. hasPermission trims each part, so "kasir, laporan" grants
 * "laporan" but not "lap" or "kasir,laporan".
 */
data class HakAksesEntity(val id: String, val level: String, val menus: String)
/** [kunci] is one of the comma-separated menu keys of the level. */
fun hasPermission(hak: HakAksesEntity, kunci: String): Boolean = hak.menus.split(',').any { it.trim() == kunci }
data class PerusahaanEntity(val id: String, val nama: String, val tipeUsaha: String?, val pkp: Int)
data class UserEntity(val id: String, val userName: String, val password: String, val level: String, val perusahaanId: String?)
data class LokasiEntity(val id: String, val kode: String, val nama: String)
data class TicketItemEntity(val id: String, val ticketId: String, val kodeBarang: String, val namaBarang: String, val qty: Double, val harga: Double, val subTotal: Double)
data class CustomerTypeEntity(val id: String, val nama: String, val isActive: Int = 1)
data class BarangRestoranEntity(val id: String, val kodeBarang: String, val image: ByteArray?, val rowVersion: Long = System.currentTimeMillis(), val isDeleted: Int = 0, val syncStatus: Int = 0)
data class BarangHargaCustomerEntity(val id: String, val kodeBarang: String, val customerTypeId: String, val customerTypeNama: String?, val harga: Double, val rowVersion: Long, val isDeleted: Int = 0, val syncStatus: Int = 0)
/**
 * In this constructor syncStatus comes before hpp, unlike the column order BatchStockDao writes.
 */
data class BatchStockEntity(val id: String, val kodeBarang: String, val noBatch: String, val lokasi: String, val tglExpired: String?, val stok: Double, val syncStatus: Int, val hpp: Double, val rowVersion: Long, val isDeleted: Int)
data class BarangFarmasiEntity(val id: String, val kodeBarang: String, val kategori: String?, val bentuk: String?, val indikasi: String?, val komposisi: String?, val dosis: String?, val aturanPakai: String?, val noRegBpom: String?, val het: Double?, val kemasan: String?, val rowVersion: Long, val syncStatus: Int, val isDeleted: Int, val createdBy: String?, val updatedBy: String?)
