/*
 * Drives help through the screens. The top bar's Bantuan and the Asisten Bantuan both open on the
 * general text, a topic button switches the text, and the item screen's own help opens on Barang.
 * tutup closes the dialog and checks that HelpRequest is back to closed with topic UMUM, so every
 * opening is checked for a clean reset.
 */
package snr.keikopos.feature

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.feature.help.HelpRequest
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import kotlin.test.assertEquals
import kotlin.test.assertFalse

@OptIn(ExperimentalTestApi::class)
class HelpTest {
    private val umum = "KeikoPOS mencatat barang"
    private val barang = "Layar Barang dipakai"

    private fun ComposeUiTest.tutup() {
        onNodeWithText("Tutup").performClick()
        // The asserts below run only once no Tutup node is left, after the dialog has closed.
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithText("Tutup").fetchSemanticsNodes().isEmpty() }
        assertFalse(HelpRequest.mintaState.value)
        assertEquals(HelpRequest.UMUM, HelpRequest.ambil())
    }

    @Test
    fun `top bar and assistant open help on Umum, the item screen on Barang, topics switch, Tutup clears the request`() =
        runDesktopComposeUiTest(1280, 800) {
            jalankan()
            onNodeWithContentDescription("Bantuan").performClick()
            tunggu(umum, substring = true)
            // Switching topic shows that topic's text.
            onAllNodesWithText("Laporan").onLast().performClick()
            tunggu("Laporan merangkum", substring = true)
            // The general text must be gone, not just the new text added.
            assertEquals(0, onAllNodesWithText(umum, substring = true).fetchSemanticsNodes().size)
            tutup()

            onNodeWithContentDescription("Asisten Bantuan").performClick()
            tunggu(umum, substring = true)
            tutup()

            // The first Barang node opens the item screen, whose help button is then pressed.
            onAllNodesWithText("Barang")[0].performClick()
            onNodeWithContentDescription("Bantuan Barang").performClick()
            tunggu(barang, substring = true)
            assertEquals("Barang", HelpRequest.ambil())
            tutup()
        }
}
