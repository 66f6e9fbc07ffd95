package snr.keikopos.data

import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.PerusahaanEntity
import java.io.File
import java.net.InetAddress
import java.util.Properties
import java.util.UUID
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The stored session, persisted in a properties file ([file]) in the data folder.
 * The plan (muType, muExpired, max*) is written only by the sign-in server; the app never writes it.
 */
class SessionManager(private val file: File) {
    private val props = Properties().apply { if (file.exists()) file.inputStream().use { load(it) } }

    private fun baca(kunci: String): String? = props.getProperty(kunci)

    /** Writes the pairs (a null value removes its key) and saves the file. */
    @Synchronized
    private fun tulis(vararg nilai: Pair<String, Any?>) {
        nilai.forEach { (k, v) -> if (v == null) props.remove(k) else props.setProperty(k, v.toString()) }
        file.parentFile?.mkdirs()
        file.outputStream().use { props.store(it, null) }
    }

    private fun <T> disimpan(parse: (String) -> T) = object : ReadWriteProperty<Any?, T?> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = baca(property.name)?.let(parse)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) = tulis(property.name to value)
    }

    private fun sekaliBuat(kunci: String): String =
        baca(kunci) ?: UUID.randomUUID().toString().also { tulis(kunci to it) }

    // Both are written at the first start, so every later reader of the file sees the same ids.
    val id: String = sekaliBuat("id")
    private val deviceId = sekaliBuat("deviceId")
    var userId: String? by disimpan { it }
    var userName: String? by disimpan { it }
    var level: String? by disimpan { it }
    var keikoToken: String? by disimpan { it }
    var rememberedUserName: String? by disimpan { it }
    var rememberedPassword: String? by disimpan { it }
    var rememberMeUser: Boolean
        get() = baca("rememberMeUser") == "true"
        set(value) = tulis("rememberMeUser" to value)
    var currentHakAkses: HakAksesEntity?
        get() = baca("hakAkses.id")?.let { HakAksesEntity(it, baca("hakAkses.level").orEmpty(), baca("hakAkses.menus").orEmpty()) }
        set(v) = tulis("hakAkses.id" to v?.id, "hakAkses.level" to v?.level, "hakAkses.menus" to v?.menus)
    var currentPerusahaan: PerusahaanEntity?
        get() = baca("perusahaan.id")?.let {
            PerusahaanEntity(it, baca("perusahaan.nama").orEmpty(), baca("perusahaan.tipeUsaha"), baca("perusahaan.pkp")?.toIntOrNull() ?: 0)
        }
        set(v) = tulis("perusahaan.id" to v?.id, "perusahaan.nama" to v?.nama, "perusahaan.tipeUsaha" to v?.tipeUsaha, "perusahaan.pkp" to v?.pkp)
    var muType: String? by disimpan { it }
    var muExpired: String? by disimpan { it }
    var maxBarang: Int? by disimpan(String::toIntOrNull)
    var maxTransaksi: Int? by disimpan(String::toIntOrNull)
    var maxLokasi: Int? by disimpan(String::toIntOrNull)
    var maxDevice: Int? by disimpan(String::toIntOrNull)
    var stokAwalStatus: String? by disimpan { it }
    val desktopSidebarExpanded: Boolean get() = baca("desktopSidebarExpanded") != "false"
    fun setDesktopSidebarExpanded(value: Boolean) = tulis("desktopSidebarExpanded" to value)
    fun getDeviceId(): String = deviceId

    /** Derived from the machine, so it stays the same when the session file is lost. */
    fun getHardwareId(): String {
        val host = runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("")
        return UUID.nameUUIDFromBytes("$host|${System.getProperty("os.name")}|${System.getProperty("user.name")}".toByteArray()).toString()
    }
    fun getTerminalId(): String = baca("terminalId").orEmpty()
    fun setTerminalId(value: String) = tulis("terminalId" to value)
}
