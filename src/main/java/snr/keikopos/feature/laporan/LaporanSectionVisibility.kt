package snr.keikopos.feature.laporan

object LaporanSectionVisibility {
    fun adaDataBarangUnit(): Boolean = TODO()
    fun adaDataProduksi(): Boolean = TODO()
}
