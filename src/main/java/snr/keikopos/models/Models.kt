/*
 * Data classes carry rows of items and registered devices between the repositories, the screens
 * and the tests. Every field of BarangModel has a default, so the tests can build one from just
 * id, kode and nama. v_BarangModel is one row of the v_Barang view, with stok added.
 */
package snr.keikopos.models

data class BarangModel(
    val id: String = "",
    val kode: String = "",
    val nama: String = "",
    val satuan: String? = null,
    val kategori: String? = null,
    val harga: Double = 0.0,
    val hpp: Double? = null,
    val gambarPath: String? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val updated_by: String? = null,
)
data class v_BarangModel(val id: String, val kode: String, val nama: String, val satuan: String?, val kategori: String?, val harga: Double, val hpp: Double?, val gambarPath: String?, val stok: Double, val created_at: String?)
data class BoundedDeviceModel(val id: String, val deviceId: String, val terminalId: String, val deviceType: String?, val hardwareId: String?, val isGuest: Boolean, val requestedAt: Long)
