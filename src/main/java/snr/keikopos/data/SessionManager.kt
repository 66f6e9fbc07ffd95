package snr.keikopos.data

import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.PerusahaanEntity
import java.io.File

/**
 * The stored session, persisted in a properties file ([file]) in the data folder.
 * The plan (muType, muExpired, max*) is written only by the sign-in server; the app never writes it.
 */
class SessionManager(private val file: File) {
    val id: String get() = TODO()
    var userId: String? = TODO()
    var userName: String? = TODO()
    var level: String? = TODO()
    var keikoToken: String? = TODO()
    var rememberedUserName: String? = TODO()
    var rememberedPassword: String? = TODO()
    var rememberMeUser: Boolean = TODO()
    var currentHakAkses: HakAksesEntity? = TODO()
    var currentPerusahaan: PerusahaanEntity? = TODO()
    var muType: String? = TODO()
    var muExpired: String? = TODO()
    var maxBarang: Int? = TODO()
    var maxTransaksi: Int? = TODO()
    var maxLokasi: Int? = TODO()
    var maxDevice: Int? = TODO()
    var stokAwalStatus: String? = TODO()
    val desktopSidebarExpanded: Boolean get() = TODO()
    fun setDesktopSidebarExpanded(value: Boolean) { TODO() }
    fun getDeviceId(): String = TODO()
    fun getHardwareId(): String = TODO()
    fun getTerminalId(): String = TODO()
    fun setTerminalId(value: String) { TODO() }
}
