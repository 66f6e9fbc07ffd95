/*
 * Tests sign-in and logout through the real screens on a prepared folder. The first test adds a
 * company, a level and a cashier user. It checks both error messages, the session a good sign-in
 * fills in, and a login screen prefilled by remember-me. The second test signs in with a token and
 * a remembered pair, opens a tab and logs out. It then checks the navigator stack, the tabs and
 * the session.
 */
package snr.keikopos.feature

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import org.junit.jupiter.api.Test
import org.koin.mp.KoinPlatform
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.entities.HakAksesEntity
import snr.keikopos.db.entities.PerusahaanEntity
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.folderBaru
import snr.keikopos.siapkan
import snr.keikopos.siapkanAplikasi
import snr.keikopos.tampilkan
import snr.keikopos.tombolJendela
import snr.keikopos.tunggu
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class LoginTest {
    // The screens read the session Koin holds after tampilkan, not the one siapkan returned.
    private fun sesi() = KoinPlatform.getKoin().get<SessionManager>()

    @Test
    fun `sign-in refuses an empty field and a wrong password, fills the session from the user's level and company, remember-me fills the next login`() {
        val dir = folderBaru()
        siapkan(dir, masukAdmin = false)
        val db = DatabaseHelper.getDatabase()
        // These rows are in place before the screen appears. User U2 points to level KASIR and
        // company P2, and the session should copy both on sign-in.
        db.execute("INSERT INTO Perusahaan (id, nama, tipeUsaha, pkp) VALUES ('P2', 'Toko Dua', 'RESTO', 1)")
        db.execute("INSERT INTO HakAkses (id, level, menus) VALUES ('HA-K', 'KASIR', 'Barang')")
        db.execute("INSERT INTO User (id, userName, password, level, perusahaanId) VALUES ('U2', 'kasir', 'rahasia', 'KASIR', 'P2')")
        runDesktopComposeUiTest(1280, 800) {
            tampilkan(dir)
            onNodeWithText("Nama pengguna").performTextInput("kasir")
            onNodeWithText("Masuk").performClick()
            // With only the user name filled, the empty-field message comes first.
            tunggu("Nama pengguna dan kata sandi wajib diisi")
            // Another user's password is wrong for this one.
            onNodeWithText("Kata sandi").performTextInput("admin")
            onNodeWithText("Masuk").performClick()
            tunggu("Nama pengguna atau kata sandi salah")
            assertNull(sesi().userId)
            // The node found by its text "admin" is the password field just typed, and its content
            // is replaced with the right password. The only toggleable node is the remember-me
            // switch, which the second run depends on.
            onNodeWithText("admin").performTextReplacement("rahasia")
            onNode(isToggleable()).performClick()
            onNodeWithText("Masuk").performClick()
            tunggu("Selamat datang, kasir")
        }
        with(sesi()) {
            assertEquals(listOf("U2", "kasir", "KASIR"), listOf(userId, userName, level))
            assertEquals(HakAksesEntity("HA-K", "KASIR", "Barang"), currentHakAkses)
            assertEquals(PerusahaanEntity("P2", "Toko Dua", "RESTO", 1), currentPerusahaan)
            // The next tampilkan reads the session from the file, finds no user and shows the
            // login screen. There was no logout, so the remembered pair is kept.
            userId = null
        }
        // A login screen shown again (no logout) comes filled in: Masuk alone signs in.
        runDesktopComposeUiTest(1280, 800) {
            tampilkan(dir)
            // Only a prefilled name and password can let Masuk alone sign in here.
            onNodeWithText("Masuk").performClick()
            tunggu("Selamat datang, kasir")
        }
    }

    @Test
    fun `logout clears the session and the tabs and leaves only an empty login screen`() {
        val dir = folderBaru()
        siapkan(dir) {
            it.keikoToken = "token"
            it.rememberMeUser = true
            it.rememberedUserName = "admin"
            it.rememberedPassword = "admin"
        }
        runDesktopComposeUiTest(1280, 800) {
            lateinit var nav: Navigator
            val layar = siapkanAplikasi(dir)
            // The Navigator's content lambda captures the navigator so the stack can be checked
            // after logout; CurrentScreen draws its top screen.
            setContent { Box(Modifier.onPreviewKeyEvent(tombolJendela)) { Navigator(layar) { nav = it; CurrentScreen() } } }
            onNodeWithText("Barang").performClick()
            // Waits for the item tab to open, so the empty check later shows that logout closed
            // it.
            waitUntil(timeoutMillis = 5_000) { DocTabs.openTabs.isNotEmpty() }
            onNodeWithContentDescription("Logout").performClick()
            tunggu("Kata sandi")
            assertIs<LoginScreen>(nav.lastItem)
            // A single stack entry means the login screen replaced everything and nothing leads
            // back to the main screen.
            assertEquals(1, nav.items.size)
            assertTrue(DocTabs.openTabs.isEmpty())
            // The remembered pair is gone: signing in now needs both fields.
            onNodeWithText("Masuk").performClick()
            tunggu("Nama pengguna dan kata sandi wajib diisi")
        }
        with(sesi()) {
            // The user, the level, the token, the remembered pair and the access level must all be
            // null, and remember-me off.
            assertEquals(listOf<Any?>(null, null, null, null, null, null, null), listOf(userId, userName, level, keikoToken, rememberedUserName, rememberedPassword, currentHakAkses))
            assertFalse(rememberMeUser)
        }
    }
}
