package snr.keikopos.shared.repository

import snr.keikopos.models.BarangModel
import snr.keikopos.models.BoundedDeviceModel
import snr.keikopos.models.v_BarangModel

class KodeSudahDipakaiException(val kode: String) : Exception("Kode '$kode' sudah dipakai barang lain")
class BarangRepository {
    suspend fun getBarangCount(): Long = TODO()
    suspend fun saveBarang(barang: BarangModel) { TODO() }
    suspend fun updateStockAwal(kodeBarang: String, lokasi: String, stokAwal: Double) { TODO() }
    suspend fun getVBarangList(): List<v_BarangModel> = TODO()
}
class RepositorySwitcher(var barangRepository: BarangRepository)
class BoundedDeviceRepository {
    suspend fun getByTerminalId(terminalId: String): BoundedDeviceModel? = TODO()
    suspend fun getAll(): List<BoundedDeviceModel> = TODO()
    suspend fun upsert(device: BoundedDeviceModel) { TODO() }
}
