/*
 * UI tests for document tabs. Report entries clicked in the sidebar open as tabs listed in
 * DocTabs.openTabs and show rows and totals formatted by formatReportNumber. Tabs can be
 * reselected, closed, cycled with Ctrl+Tab and closed with Ctrl+W. Nodes under a vertical scroll
 * are matched as sidebar entries and nodes under a horizontal scroll as tabs, which tells
 * same-named labels apart. tabDibuka waits for idle before reading openTabs so the list reflects
 * the last action.
 */
package snr.keikopos.feature.tabs

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.entities.PerusahaanEntity
import snr.keikopos.feature.laporan.generator.formatReportNumber
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class DocTabsTest {
    private val diSidebar = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))
    private val diTabBar = hasAnyAncestor(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange))

    /** Clicks the sidebar entry [label] ([i]: 1 for a section's own entry under its group header). */
    private fun ComposeUiTest.menu(label: String, i: Int = 0) =
        onAllNodes(hasText(label) and diSidebar)[i].performScrollTo().performClick()

    private fun ComposeUiTest.ada(teks: String) = onAllNodes(hasText(teks)).fetchSemanticsNodes().isNotEmpty()

    /**
     * Ctrl is held down around the key so the root receives the chord.
     */
    private fun ComposeUiTest.ctrl(key: Key) = onRoot().performKeyInput { keyDown(Key.CtrlLeft); pressKey(key); keyUp(Key.CtrlLeft) }

    private fun ComposeUiTest.tabDibuka(vararg judul: String) {
        waitForIdle()
        assertEquals(judul.toList(), DocTabs.openTabs.map { it.title })
    }

    @Test
    fun `reports open from the sidebar as tabs with their rows and totals, and the tabs select, close and follow the keys`() =
        runDesktopComposeUiTest(1280, 800) {
            jalankan { s ->
                s.currentPerusahaan = PerusahaanEntity("P1", "Toko Keiko", "RETAIL", 1)
                val db = DatabaseHelper.getDatabase()
                // The void total is 1000 + 1234567.5 = 1235567.5, which shows as 1.235.567,5.
                db.execute("INSERT INTO VoidLog (id, tanggal, noNota, namaBarang, qty, nilai) VALUES ('1', '2024-05-01', 'NV-1', 'Teh', 1, 1000), ('2', '2024-05-02', 'NV-2', 'Kopi', 2, 1234567.5)")
                // Only diskon counts toward the total, so 2500.25 shows as 2.500,25 and
                // hargaNormal is left out.
                db.execute("INSERT INTO DiskonOverride (id, tanggal, noNota, namaBarang, hargaNormal, diskon) VALUES ('1', '2024-05-01', 'ND-1', 'Gula', 50000, 2500.25)")
                db.execute("INSERT INTO Jurnal (id, tanggal, noJurnal, akun, debit, kredit) VALUES ('1', '2024-05-01', 'JU-1', 'Kas', 750000, 0)")
                // TK-0 has ppn 0 and is left out of PPN Keluaran, whose total is the 11000 of
                // TK-1.
                db.execute("INSERT INTO Ticket (id, noNota, tanggal, dpp, ppn) VALUES ('1', 'TK-1', '2024-05-01', 100000, 11000), ('2', 'TK-0', '2024-05-01', 5000, 0)")
                db.execute("INSERT INTO Pembelian (id, noNota, tanggal, supplier, dpp, ppn) VALUES ('1', 'PB-1', '2024-05-01', 'PT Sumber', 200000, 22000)")
            }
            menu("Log Void")
            tunggu("Total: 1.235.567,5")
            // Newest first.
            assertTrue(onNodeWithText("NV-2").fetchSemanticsNode().boundsInRoot.top < onNodeWithText("NV-1").fetchSemanticsNode().boundsInRoot.top)
            onNodeWithText("1.234.567,5").assertExists()
            // Closing the only tab goes back to the home screen and leaves the tab list empty.
            onNodeWithContentDescription("Tutup laporan").performClick()
            tunggu("Selamat datang, admin")
            tabDibuka()
            // The rows are deleted before the report is reopened, so it must read the table again
            // and show the empty message.
            DatabaseHelper.getDatabase().execute("DELETE FROM VoidLog")
            menu("Log Void")
            tunggu("Belum ada data.")

            menu("Diskon Override")
            tunggu("Total: 2.500,25")
            onNodeWithText("ND-1").assertExists()
            menu("Jurnal List")
            tunggu("Total Kredit: 0")
            onNodeWithText("Total Debit: 750.000").assertExists()
            menu("PPN Keluaran")
            tunggu("Total: 11.000")
            assertTrue(ada("TK-1") && !ada("TK-0"))
            menu("PPN Masukan")
            tunggu("Total: 22.000")
            onNodeWithText("PT Sumber").assertExists()
            tabDibuka("Log Void", "Diskon Override", "Jurnal List", "PPN Keluaran", "PPN Masukan")

            // An entry already open activates its tab.
            menu("Jurnal List")
            tunggu("Total Debit: 750.000")
            tabDibuka("Log Void", "Diskon Override", "Jurnal List", "PPN Keluaran", "PPN Masukan")
            // The tab bar closes and selects.
            onNodeWithContentDescription("Tutup Log Void").performClick()
            // diTabBar picks the tab rather than the sidebar entry of the same name.
            onNode(hasText("Diskon Override") and diTabBar).performClick()
            tunggu("Total: 2.500,25")
            // A section shows again, the tabs stay.
            menu("Transaksi", 1)
            tunggu("Belum ada menu transaksi.")
            tabDibuka("Diskon Override", "Jurnal List", "PPN Keluaran", "PPN Masukan")

            // With Diskon Override active, Ctrl+Tab moves to Jurnal List. Ctrl+W then closes that
            // tab and Diskon Override shows again.
            ctrl(Key.Tab)
            tunggu("Total Debit: 750.000")
            ctrl(Key.W)
            tunggu("Total: 2.500,25")
            tabDibuka("Diskon Override", "PPN Keluaran", "PPN Masukan")

            menu("Barang")
            tunggu("Tambah")
            // A master screen such as Barang also opens as a tab, and only once.
            assertEquals(1, onAllNodesWithContentDescription("Tutup Barang").fetchSemanticsNodes().size)
            onNodeWithContentDescription("Logout").performClick()
            tunggu("Kata sandi")
            // After signing out, no tabs remain.
            tabDibuka()
        }

    @Test
    fun `formatReportNumber writes Indonesian amounts`() {
        // Values round to two decimals, with half-way cases such as 0.125 and 1.005 going up and
        // trailing zeros dropped. 999.995 carries to 1.000, -0.004 becomes plain 0 and NaN gives a
        // dash.
        val cases = mapOf(
            0.0 to "0", 100.0 to "100", 1234567.0 to "1.234.567", 1234.5 to "1.234,5", 0.125 to "0,13", 1.005 to "1,01",
            999.995 to "1.000", 1e12 to "1.000.000.000.000", -1234567.891 to "-1.234.567,89", -0.004 to "0", Double.NaN to "-",
        )
        cases.forEach { (v, s) -> assertEquals(s, formatReportNumber(v), "$v") }
    }
}
