package snr.keikopos.db

import snr.keikopos.db.dao.*
import java.sql.ResultSet

class KeikoDatabase {
    fun <T> query(sql: String, vararg args: Any?, map: (ResultSet) -> T): List<T> = TODO()
    fun execute(sql: String, vararg args: Any?): Int = TODO()
    fun barangRestoranDao(): BarangRestoranDao = TODO()
    fun customerTypeDao(): CustomerTypeDao = TODO()
    fun barangHargaCustomerDao(): BarangHargaCustomerDao = TODO()
    fun batchStockDao(): BatchStockDao = TODO()
    fun barangFarmasiDao(): BarangFarmasiDao = TODO()
    fun userDao(): UserDao = TODO()
    fun hakAksesDao(): HakAksesDao = TODO()
    fun perusahaanDao(): PerusahaanDao = TODO()
    fun lokasiDao(): LokasiDao = TODO()
    fun ticketDao(): TicketDao = TODO()
}
