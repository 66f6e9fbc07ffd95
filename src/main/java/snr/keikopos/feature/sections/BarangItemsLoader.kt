/*
 * Returns the repository's getVBarangList result unchanged; each call uses the repository given at
 * construction.
 */
package snr.keikopos.feature.sections

import snr.keikopos.models.v_BarangModel
import snr.keikopos.shared.repository.BarangRepository

internal class BarangItemsLoader(
    private val barangRepo: BarangRepository,
) {
    suspend operator fun invoke(): List<v_BarangModel> =
        barangRepo.getVBarangList()
}
