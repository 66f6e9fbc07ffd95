/*
 * Hands out a new BoundedDeviceRepository on every call; nothing is cached.
 */
package snr.keikopos.db

import snr.keikopos.shared.repository.BoundedDeviceRepository

object RepositoryHelper {
    fun getBoundedDeviceRepository(): BoundedDeviceRepository = BoundedDeviceRepository()
}
