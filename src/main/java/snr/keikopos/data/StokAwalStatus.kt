package snr.keikopos.data

object StokAwalStatus {
    fun bisaDiubah(status: String?): Boolean = TODO()
}
