/*
 * UI tests for the plan-limit and licence-expiry warnings shown once the app has started. Each
 * test seeds the session and the database inside the jalankan block, using the paket and data
 * helpers, and then checks which dialog appears. paket sets a BASIC plan whose transaction and
 * location caps are 1. A single Ticket and a single Lokasi therefore sit exactly at the limit, and
 * the item count alone decides whether the limit warning shows.
 */
package snr.keikopos.feature

import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import java.time.LocalDate

@OptIn(ExperimentalTestApi::class)
class PaketTest {
    private val db get() = DatabaseHelper.getDatabase()

    /** One Ticket and one Lokasi row, and Barang rows (the last [hapus] of them deleted). */
    private fun data(barang: Int, hapus: Int = 0) {
        // Ids and codes run B0, B1, and so on. With barang = 3 and hapus = 1, the test it >= 2
        // marks only B2 as deleted, which leaves the 2 live items the first test expects to see
        // counted.
        repeat(barang) { db.execute("INSERT INTO Barang (id, kode, nama, isDeleted) VALUES (?, ?, 'x', ?)", "B$it", "B$it", it >= barang - hapus) }
        db.execute("INSERT INTO Ticket (id, noNota, tanggal) VALUES ('T1', 'N1', '2025-01-02')")
        db.execute("INSERT INTO Lokasi (id, kode, nama) VALUES ('L1', 'L1', 'Gudang')")
    }

    private fun SessionManager.paket(barang: Int) {
        muType = "BASIC"; maxBarang = barang; maxTransaksi = 1; maxLokasi = 1; maxDevice = 2
    }

    @Test
    fun `past a limit the warning shows the counts, upgrade opens the company screen, whose new business type changes the sidebar`() =
        runDesktopComposeUiTest(1280, 800) {
            // Two live items against maxBarang 1 trigger the limit warning, while the one Ticket
            // and one Lokasi stay at their caps of 1.
            jalankan { it.paket(1); data(3, hapus = 1) }
            tunggu("Batas Paket Terlampaui")
            listOf("Barang: 2", "Transaksi: 1", "Lokasi: 1").forEach { onNodeWithText(it).assertExists() }
            // Farmasi is checked as absent here so that its appearance at the end shows the switch
            // to APOTEK changed the sidebar.
            onNodeWithText("Farmasi").assertDoesNotExist()
            onNodeWithText("Upgrade Paket").performClick()
            tunggu("Paket: BASIC")
            onNodeWithText("Batas Paket Terlampaui").assertDoesNotExist()
            listOf("Maks. barang: 1", "Maks. perangkat: 2", "Nama Perusahaan").forEach { onNodeWithText(it).assertExists() }
            onNodeWithText("RETAIL").performClick()
            onNodeWithText("APOTEK").performClick()
            onNodeWithText("Simpan").performClick()
            tunggu("Perusahaan berhasil disimpan")
            onNodeWithContentDescription("Kembali").performClick()
            tunggu("Farmasi")
        }

    @Test
    fun `a week before the expiry the licence dialog counts the days, with bank details and QRIS, and without a plan no warning shows`() =
        runDesktopComposeUiTest(1280, 800) {
            // paket is not called here, so no plan caps are set and the limit warning must stay
            // away.
            jalankan { it.muExpired = LocalDate.now().plusDays(7).toString(); data(1) }
            tunggu("⚠️ Masa Aktif Akan Segera Berakhir")
            listOf("Masa aktif aplikasi Anda tersisa 7 hari lagi.", "BCA", "1234567890").forEach { onNodeWithText(it).assertExists() }
            onNodeWithContentDescription("QRIS Payment").assertExists()
            onNodeWithText("Batas Paket Terlampaui").assertDoesNotExist()
            onNodeWithText("OK").performClick()
            onNodeWithText("⚠️ Masa Aktif Akan Segera Berakhir").assertDoesNotExist()
        }

    @Test
    fun `on the expiry day the licence has ended, and counts at the limits warn of nothing`() =
        runDesktopComposeUiTest(1280, 800) {
            // With the expiry set to today, the ended heading shows instead of the days-left one.
            // One item against maxBarang 1 is exactly at the limit.
            jalankan { it.paket(1); it.muExpired = LocalDate.now().toString(); data(1) }
            tunggu("⚠️ Masa Aktif Berakhir")
            onNodeWithText("BCA").assertExists()
            onNodeWithText("Batas Paket Terlampaui").assertDoesNotExist()
        }
}
