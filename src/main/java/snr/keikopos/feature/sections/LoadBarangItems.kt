/*
 * Suspends until the switcher's barangRepository yields its v_BarangModel list, then returns that
 * list unchanged to the caller.
 */
package snr.keikopos.feature.sections

import snr.keikopos.models.v_BarangModel
import snr.keikopos.shared.repository.RepositorySwitcher

internal suspend fun loadBarangItems(repositorySwitcher: RepositorySwitcher): List<v_BarangModel> {
    return repositorySwitcher.barangRepository.getVBarangList()
}
