/*
 * Returns getVBarangList from the switcher's barangRepository, read afresh on every call, not
 * cached.
 */
package snr.keikopos.feature.sections

import snr.keikopos.models.v_BarangModel
import snr.keikopos.shared.repository.RepositorySwitcher

internal class BarangResultLoader(
    private val repositorySwitcher: RepositorySwitcher,
) {
    suspend operator fun invoke(): List<v_BarangModel> =
        repositorySwitcher.barangRepository.getVBarangList()
}
