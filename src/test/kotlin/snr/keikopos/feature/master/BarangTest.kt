/*
 * UI tests for the Barang master form. They cover adding, listing with stock, searching, code
 * uniqueness and the plan's item cap. For an APOTEK company they also cover the batch, pharmacy
 * and customer-type price data saved with an item. simpan fills fields found by their label text
 * and presses Simpan, and satu runs a query on the app's database. Each test follows a UI success
 * message with checks on the stored rows.
 */
package snr.keikopos.feature.master

import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.entities.PerusahaanEntity
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class BarangTest {
    /**
     * satu returns a list with one mapped value per row, so callers compare whole lists or call
     * single().
     */
    private fun <T> satu(sql: String, map: (java.sql.ResultSet) -> T) = DatabaseHelper.getDatabase().query(sql, map = map)

    /** Fills the open form's fields by label and presses "Simpan". */
    private fun ComposeUiTest.simpan(vararg isian: Pair<String, String>) {
        // Each field is cleared before typing, so calling simpan again on an open form replaces
        // values rather than appending to them.
        isian.forEach { (label, v) -> onNodeWithText(label).apply { performTextClearance(); performTextInput(v) } }
        onNodeWithText("Simpan").performClick()
    }

    private fun ComposeUiTest.bukaBarang() {
        // Index 0 is taken because more than one node can carry the text Barang.
        onAllNodesWithText("Barang")[0].performClick()
        tunggu("Tidak ada data.")
    }

    @Test
    fun `items are added, listed with stock and searched, and a taken code or a full plan saves nothing`() =
        runDesktopComposeUiTest(1280, 800) {
            val session = jalankan()
            bukaBarang()
            onNodeWithText("Tambah").performClick()
            simpan("Kode" to "A1", "Nama" to "Gula", "Harga" to "12000", "Stok Awal" to "10")
            tunggu("Barang berhasil disimpan")
            tunggu("Stok 10")
            // The first item was saved without a plan; now a plan of two items.
            session.apply { maxBarang = 2; maxTransaksi = 9; maxLokasi = 9; maxDevice = 9 }
            onNodeWithText("Tambah").performClick()
            // The taken code A1 is refused and the form stays open. The next simpan therefore
            // changes only Kode to B2 and keeps Nama as Kopi, which the search later filters out.
            simpan("Kode" to "A1", "Nama" to "Kopi")
            tunggu("Kode 'A1' sudah dipakai barang lain")
            assertEquals(listOf("Gula"), satu("SELECT nama FROM Barang") { it.getString(1) })
            simpan("Kode" to "B2")
            tunggu("Stok 0")
            // gul finds Gula although the typed case differs, and Kopi drops out of the list.
            onNodeWithText("Cari kode atau nama").performTextInput("gul")
            waitUntil { onAllNodesWithText("Kopi").fetchSemanticsNodes().isEmpty() }
            onNodeWithText("Gula").assertExists()
            onNodeWithText("Tambah").performClick()
            simpan("Kode" to "C3", "Nama" to "Teh")
            // With Gula and Kopi saved, a third item meets maxBarang 2. The save is refused and
            // the count stays at 2.
            tunggu("Upgrade Paket")
            tunggu("Batas jumlah barang tercapai", substring = true)
            assertEquals(2, satu("SELECT COUNT(*) FROM Barang") { it.getInt(1) }.single())
        }

    @Test
    fun `an APOTEK item saves its batch on a deleted batch's id, skips one whose key is held, saves its pharmacy data, deleted once emptied, and active type prices`() =
        runDesktopComposeUiTest(1280, 800) {
            // An APOTEK company brings the batch and pharmacy fields into the form.
            val session = jalankan { it.currentPerusahaan = PerusahaanEntity("P1", "Apotek", "APOTEK", 0) }
            DatabaseHelper.getDatabase().apply {
                // Deleted row T already holds kodeBarang OB1 and noBatch B1 with an empty lokasi
                // and a rowVersion of Long.MAX_VALUE / 2. The saved batch lands on this id, which
                // ends up active with stok 5 and a rowVersion one higher.
                execute("INSERT INTO BatchStock (id, kodeBarang, noBatch, lokasi, rowVersion, isDeleted) VALUES ('T', 'OB1', 'B1', '', ?, 1)", Long.MAX_VALUE / 2)
                // The active Grosir type gives the form its Harga Grosir field. The value typed
                // there ends up in BarangHargaCustomer.
                execute("INSERT INTO CustomerType (id, nama, isActive) VALUES ('C1', 'Grosir', 1)")
            }
            bukaBarang()
            onNodeWithText("Tambah").performClick()
            onNodeWithText("Stok Awal").performTextInput("7")
            // Locked while the form is open: the opening stock is not saved.
            session.stokAwalStatus = "KUNCI"
            simpan("Kode" to "OB1", "Nama" to "Obat", "Harga Grosir" to "9000", "No Batch" to "B1", "Stok Batch" to "5", "Indikasi" to "Demam")
            tunggu("Barang berhasil disimpan")
            // The 7 typed before the lock produced no Stok row.
            assertEquals(listOf(0), satu("SELECT COUNT(*) FROM Stok") { it.getInt(1) })
            assertEquals(listOf("Demam" to 0), satu("SELECT indikasi, isDeleted FROM BarangFarmasi") { it.getString(1) to it.getInt(2) })
            // Clicking Obat in the list reopens the item for editing.
            onNodeWithText("Obat").performClick()
            // The batch key is now held by the active row: this batch is skipped.
            simpan("Indikasi" to "", "No Batch" to "B1", "Stok Batch" to "8")
            // Clearing Indikasi marks the BarangFarmasi row deleted rather than removing it.
            waitUntil(timeoutMillis = 5_000) { satu("SELECT isDeleted FROM BarangFarmasi") { it.getInt(1) } == listOf(1) }
            // There is still one BatchStock row and its stok is 5, so the batch of 8 was not
            // written.
            assertEquals(
                listOf(listOf("T", 5.0, 0, Long.MAX_VALUE / 2 + 1)),
                satu("SELECT * FROM BatchStock") { listOf(it.getString("id"), it.getDouble("stok"), it.getInt("isDeleted"), it.getLong("rowVersion")) }
            )
            assertEquals(listOf("C1" to 9000.0), satu("SELECT customerTypeId, harga FROM BarangHargaCustomer") { it.getString(1) to it.getDouble(2) })
        }
}
