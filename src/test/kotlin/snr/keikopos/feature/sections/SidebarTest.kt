/*
 * Tests for the report sidebar. They check the grouping rule laporanGrupTerlihat applied to
 * LAPORAN_SIDEBAR, and the rendered sidebar's entries, collapsed state, recent entries and
 * narrow-window rail. judul returns the group titles visible for a business type and its flags,
 * using a permission check that allows every menu key except those in tanpa. baris, teks and tebal
 * read rendered rows from semantics, so a test can check their order and which one is bold.
 */
package snr.keikopos.feature.sections

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import org.junit.jupiter.api.Test
import snr.keikopos.*
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.feature.sections.home_android.LAPORAN_SIDEBAR
import snr.keikopos.feature.sections.home_android.laporanGrupTerlihat
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class SidebarTest {
    private fun judul(tipe: String, unit: Boolean = false, produksi: Boolean = false, pkp: Boolean = false, tanpa: Set<String> = emptySet()) =
        LAPORAN_SIDEBAR.filter { laporanGrupTerlihat(it, tipe, unit, produksi, pkp) { k -> k !in tanpa } }.map { it.title }.toSet()

    // Sidebar rows (left of x 250), top to bottom.
    private fun ComposeUiTest.baris() = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        .fetchSemanticsNodes().filter { it.positionInRoot.x < 250 }.sortedBy { it.positionInRoot.y }
    /**
     * Joins every text part of the node, so a node with a single string gives that string
     * unchanged.
     */
    private fun SemanticsNode.teks() = config[SemanticsProperties.Text].joinToString()
    /**
     * Asks the node for its text layout and treats SemiBold as the mark. single() fails unless
     * exactly one layout comes back.
     */
    private fun SemanticsNode.tebal() = mutableListOf<TextLayoutResult>()
        .also { config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single().layoutInput.style.fontWeight == FontWeight.SemiBold

    @Test
    fun `report groups follow business type, unit and production data, PKP and permissions`() {
        // RETAIL with all flags off is the baseline the other sets are compared with.
        val dasar = judul("RETAIL")
        assertEquals(setOf("Farmasi", "Resep", "SIPNAP (Narkotika/Psikotropika)"), judul("APOTEK") - dasar)
        // With unit, production and PKP on, F&B adds four titles, one of them an empty string.
        assertEquals(setOf("F&B / Restoran", "Stok Unit", "", "PPN"), judul("F&B", unit = true, produksi = true, pkp = true) - dasar)
        // Unit data alone adds no group for RETAIL.
        assertEquals(dasar, judul("RETAIL", unit = true))
        assertEquals(setOf("F&B / Restoran"), judul("F&B") - dasar)
        // One of a group's menus is enough (Stok keeps LPenyesuaian); production needs SPK or BOM.
        assertEquals(setOf("Penjualan"), dasar - judul("RETAIL", tanpa = setOf("LPenjualan", "LStock")))
        assertEquals(setOf("PPN"), judul("RETAIL", produksi = true, pkp = true, tanpa = setOf("SPK", "BOM")) - dasar)
    }

    @Test
    fun `the sidebar shows what the session allows, and its collapse survives a restart`() {
        // Both runs use the same folder, so the collapse saved in the first run is read back in
        // the second.
        val dir = folderBaru()
        siapkan(dir) { s ->
            s.currentPerusahaan = s.currentPerusahaan!!.copy(tipeUsaha = "F&B", pkp = 1)
            s.currentHakAkses = s.currentHakAkses!!.let { it.copy(menus = it.menus.replace("LPenjualan,", "")) }
            // One Spk row is the production data that brings in Produksi Dapur.
            DatabaseHelper.getDatabase().execute("INSERT INTO Spk (id, noSpk, tanggal) VALUES (?, ?, ?)", "S1", "SPK-1", "2026-01-01")
        }
        runDesktopComposeUiTest(1280, 800) {
            tampilkan(dir)
            listOf("Produksi Dapur", "PPN", "PPN Masukan").forEach { onNodeWithText(it).assertExists() }
            listOf("Penjualan", "PPN Keluaran", "F&B / Restoran", "Farmasi").forEach { onNodeWithText(it).assertDoesNotExist() }
            onNodeWithContentDescription("Ciutkan sidebar").performClick()
        }
        runDesktopComposeUiTest(1280, 800) {
            tampilkan(dir)
            // The expand control showing in place of the collapse one proves the collapsed state
            // came back from the folder.
            onNodeWithContentDescription("Lebarkan sidebar").assertExists()
            onNodeWithText("Produksi Dapur").assertDoesNotExist()
        }
    }

    @Test
    fun `opened entries gather newest first without repeats, the newest marked, a direct action not recorded`() = runDesktopComposeUiTest(1280, 800) {
        jalankan()
        // Log Void is opened twice but must be listed once. Sinkronisasi is the direct action that
        // is not recorded. The newest-first result is therefore Log Void, then Diskon Override.
        listOf("Log Void", "Sinkronisasi", "Diskon Override", "Log Void").forEach { label ->
            val n = onAllNodesWithText(label)
            // Among the nodes with this label in the sidebar column, the lowest is clicked,
            // because the recent section sits above the main entries.
            n[n.fetchSemanticsNodes().withIndex().filter { it.value.positionInRoot.x < 250 }.maxBy { it.value.positionInRoot.y }.index]
                .performScrollTo().performClick()
            waitForIdle()
        }
        onNodeWithText("Terakhir dipakai").performScrollTo().performClick()
        val b = baris()
        val i = b.indexOfFirst { it.teks() == "Terakhir dipakai" }
        // The recent section runs from its header down to the Home row.
        val terakhir = b.drop(i + 1).takeWhile { it.teks() != "Home" }
        assertEquals(listOf("Log Void", "Diskon Override"), terakhir.map { it.teks() })
        // Only the newest entry, Log Void, is SemiBold.
        assertEquals(listOf(true, false), terakhir.map { it.tebal() })
    }

    @Test
    fun `on a narrow window the rail shows the chosen section and keeps Laporan marked while Dashboard is open`() = runDesktopComposeUiTest(800, 800) {
        jalankan()
        // Rail items are selectable, which sets them apart from same-named text elsewhere on
        // screen.
        fun rel(s: String) = onNode(hasText(s) and isSelectable())
        // At width 800 there is no collapse button, because the rail stands in place of the full
        // sidebar.
        onNodeWithContentDescription("Ciutkan sidebar").assertDoesNotExist()
        rel("Tools").performClick()
        tunggu("Sinkronisasi")
        rel("Dashboard").performClick()
        tunggu("Lihat Laporan")
        waitForIdle()
        onNodeWithText("Sinkronisasi").assertDoesNotExist()
        // Laporan stays selected while Dashboard is open, and Tools, the last one clicked, does
        // not.
        rel("Laporan").assertIsSelected()
        rel("Tools").assertIsNotSelected()
    }
}
