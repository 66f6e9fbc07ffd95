package snr.keikopos.data

/** Opening stock stays editable (null, "" or [BUKA]) until the status is [KUNCI]. */
object StokAwalStatus {
    const val BUKA = "BUKA"
    const val KUNCI = "KUNCI"
    fun bisaDiubah(status: String?): Boolean = status != KUNCI
}
