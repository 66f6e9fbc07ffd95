/*
 * UI test for the status bar and manual sync. Saving one item with an opening stock leaves two
 * unsynced rows, one Barang and one Stok. Pressing Sinkronisasi pushes both, after which the count
 * returns to 0 and each row's syncStatus is 1. sync-server.log in the data folder then holds their
 * fields as tab-separated key=value pairs.
 */
package snr.keikopos.services

import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import java.io.File
import kotlin.test.assertContains
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class SinkronTest {
    @Test
    fun `the status bar shows user and company, a saved item raises its pending count, and Sinkronisasi sends it to the stand-in`() =
        runDesktopComposeUiTest(1280, 800) {
            jalankan()
            onAllNodesWithText("Barang")[0].performClick()
            tunggu("Tidak ada data.")
            // The home screen is gone: only the status bar names the company and the user.
            onNodeWithText("Toko Keiko").assertExists()
            onNodeWithText("admin").assertExists()
            onNodeWithText("0 belum sinkron").assertExists()
            onNodeWithText("Tambah").performClick()
            onNodeWithText("Kode").performTextInput("A1")
            onNodeWithText("Nama").performTextInput("Gula")
            onNodeWithText("Stok Awal").performTextInput("3")
            onNodeWithText("Simpan").performClick()
            // Stok Awal 3 makes the save write a Stok row beside the Barang row, hence 2 pending
            // rows rather than 1.
            tunggu("2 belum sinkron")
            onNodeWithText("Sinkronisasi").performClick()
            tunggu("0 belum sinkron")
            tunggu("Sinkron selesai: 2 baris terkirim", substring = true)
            val log = File(DatabaseHelper.dataDir, "sync-server.log").readText()
            assertContains(log, "\tkode=A1\tnama=Gula\t")
            // lokasi is logged empty, and stokAwal appears as the Double 3.0.
            assertContains(log, "Stok\tkodeBarang=A1\tlokasi=\tstokAwal=3.0")
            assertEquals(
                listOf(1, 1),
                DatabaseHelper.getDatabase().query("SELECT syncStatus FROM Barang UNION ALL SELECT syncStatus FROM Stok") { it.getInt(1) }
            )
        }
}
