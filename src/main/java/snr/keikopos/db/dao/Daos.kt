package snr.keikopos.db.dao

import snr.keikopos.db.KeikoDatabase
import snr.keikopos.db.entities.*

class BarangRestoranDao { fun selectByKodeBarang(kode: String): BarangRestoranEntity? = TODO(); fun upsert(e: BarangRestoranEntity) { TODO() } }
class CustomerTypeDao { fun selectAllActive(): List<CustomerTypeEntity> = TODO() }
class BarangHargaCustomerDao
class BatchStockDao { fun upsert(e: BatchStockEntity) { TODO() } }
class BarangFarmasiDao { fun deleteByBarang(kode: String) { TODO() }; fun upsert(e: BarangFarmasiEntity) { TODO() }; fun selectAll(): List<BarangFarmasiEntity> = TODO() }
class UserDao { fun findByUserName(userName: String): UserEntity? = TODO() }
class HakAksesDao { fun findByLevel(level: String): HakAksesEntity? = TODO() }
class PerusahaanDao { fun findById(id: String): PerusahaanEntity? = TODO(); fun update(p: PerusahaanEntity) { TODO() } }
class LokasiDao { fun selectAll(): List<LokasiEntity> = TODO(); fun count(): Int = TODO() }
class TicketDao { fun count(): Int = TODO(); fun selectAllItems(): List<TicketItemEntity> = TODO(); fun totalPenjualan(): Double = TODO() }

data class HargaTipeForm(val id: String, val nama: String, val harga: Double)
fun simpanHargaBarangDariForm(dao: BarangHargaCustomerDao, kodeBarang: String, harga: List<HargaTipeForm>, nowMs: Long) { TODO() }
fun <T> KeikoDatabase.siapkanUpsertBerkunci(tabel: String, kunci: List<Pair<String, Any?>>, baru: T, idDari: (T) -> String, gabung: (T, T) -> T, tombstoneBolehDipakai: Boolean): T? = TODO()
fun <T> versiSetelahTombstone(rowVersion: Long, tombstone: T): Long = TODO()
