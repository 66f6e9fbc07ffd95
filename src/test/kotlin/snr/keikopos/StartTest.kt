/*
 * Checks the start path on one folder. A fresh start without sign-in shows the login screen.
 * Signing in as admin reaches the welcome text and the Sinkronisasi entry. A later start on the
 * same folder opens straight to the main screen.
 */
package snr.keikopos

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.feature.LoginScreen
import snr.keikopos.feature.MainScreen
import kotlin.test.assertIs

@OptIn(ExperimentalTestApi::class)
class StartTest {
    @Test
    fun `a first start shows the login, signing in shows MainScreen, and the next start goes straight to it`() {
        val dir = folderBaru()
        siapkan(dir, masukAdmin = false)
        runDesktopComposeUiTest(1280, 800) {
            tampilkan(dir)
            onNodeWithText("Nama pengguna").performTextInput("admin")
            onNodeWithText("Kata sandi").performTextInput("admin")
            onNodeWithText("Masuk").performClick()
            tunggu("Selamat datang, admin")
            onNodeWithText("Sinkronisasi").assertExists()
        }
        // The second start builds a new SessionManager from the same session file. It finds a user
        // id there and skips the login.
        assertIs<MainScreen>(siapkanAplikasi(dir))
    }
}
