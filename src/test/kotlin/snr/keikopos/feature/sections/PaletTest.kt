/*
 * UI tests for the menu search palette. cari opens it and types a query, and tekan sends keys to
 * its field. The tests check that matches follow the company's pkp flag and the user's menu
 * permissions, and that Down and Enter open the selected entry as a tab. They also check that a
 * key the palette does not take still reaches the app. Last, signing out with the palette open
 * must leave no old list that acts on the login screen.
 */
package snr.keikopos.feature.sections

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.jalankan
import snr.keikopos.tunggu

@OptIn(ExperimentalTestApi::class)
class PaletTest {
    private fun ComposeUiTest.cari(kueri: String) {
        onNodeWithContentDescription("Cari menu").performClick()
        onNodeWithText("Cari menu...").performTextInput(kueri)
    }
    private fun ComposeUiTest.tekan(k: List<Key>) = onNodeWithText("Cari menu...").performKeyInput { k.forEach { pressKey(it) } }

    @Test
    fun `typing part of a report's name lists it, Down and Enter open its tab, other keys pass on`() = runDesktopComposeUiTest(1280, 800) {
        // pkp = 1 puts the PPN reports among the searchable entries.
        jalankan { it.currentPerusahaan = it.currentPerusahaan!!.copy(pkp = 1) }
        cari("ppn")
        // The match must carry both the report's name and its group, Laporan.
        onNode(hasText("PPN Keluaran") and hasText("Laporan")).assertExists()
        // Down then Enter opens PPN Masukan rather than the entry first matched above.
        tekan(listOf(Key.DirectionDown, Key.Enter))
        tunggu("Terakhir dipakai")
        onNodeWithContentDescription("Tutup PPN Masukan").assertExists()
        onNodeWithText("Cari menu...").assertDoesNotExist()
        // Ctrl+W is not the palette's: with the palette open it still closes the tab.
        cari("x")
        onNodeWithText("Cari menu...").performKeyInput { keyDown(Key.CtrlLeft); pressKey(Key.W); keyUp(Key.CtrlLeft) }
        onNodeWithContentDescription("Tutup PPN Masukan").assertDoesNotExist()
        // Esc closes the palette, which is still open after Ctrl+W.
        tekan(listOf(Key.Escape))
    }

    @Test
    fun `a report hidden from the user is not listed, Esc closes, and signing out closes it`() = runDesktopComposeUiTest(1280, 800) {
        // Removing ,JurnalList from the menus string hides the Jurnal entry. pkp is not set here,
        // and ppn also finds nothing.
        jalankan { s -> s.currentHakAkses = s.currentHakAkses!!.let { it.copy(menus = it.menus.replace(",JurnalList", "")) } }
        cari("JURNAL")
        tunggu("Tidak ada menu yang cocok")
        onNodeWithText("Cari menu...").performTextClearance()
        onNodeWithText("Cari menu...").performTextInput("ppn")
        tunggu("Tidak ada menu yang cocok")
        tekan(listOf(Key.Escape))
        onNodeWithText("Cari menu...").assertDoesNotExist()
        // Signed out with the palette open, its last list must not take the login screen's Enter.
        cari("log void")
        onNodeWithContentDescription("Logout").performClick()
        onNodeWithText("Nama pengguna").performClick().performTextInput("admin")
        // Enter in the user field must not open anything from the palette's last list. The final
        // check is that no Log Void tab opened.
        onNodeWithText("Nama pengguna").performKeyInput { pressKey(Key.Enter) }
        onNodeWithText("Kata sandi").performTextInput("admin")
        onNodeWithText("Masuk").performClick()
        tunggu("Selamat datang, admin")
        onNodeWithContentDescription("Tutup Log Void").assertDoesNotExist()
    }
}
