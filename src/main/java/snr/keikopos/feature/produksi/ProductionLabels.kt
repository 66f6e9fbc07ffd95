/*
 * Names the production menu "Produksi Dapur" for F&B companies and "Produksi" otherwise.
 */
package snr.keikopos.feature.produksi

object ProductionLabels {
    data class Labels(val menuProduksi: String)
    fun get(tipeUsaha: String?): Labels = Labels(if (tipeUsaha == "F&B") "Produksi Dapur" else "Produksi")
}
