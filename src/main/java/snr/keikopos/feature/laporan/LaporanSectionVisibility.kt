package snr.keikopos.feature.laporan

import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.dao.LaporanDao

/** Report menus that only make sense once their data exists. */
object LaporanSectionVisibility {
    fun adaDataBarangUnit(): Boolean = LaporanDao(DatabaseHelper.getDatabase()).adaBarangUnit()
    fun adaDataProduksi(): Boolean = LaporanDao(DatabaseHelper.getDatabase()).adaSpk()
}
