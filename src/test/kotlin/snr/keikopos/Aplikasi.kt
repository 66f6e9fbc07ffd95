package snr.keikopos

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import cafe.adriel.voyager.navigator.Navigator
import org.koin.mp.KoinPlatform
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.help.HelpRequest
import snr.keikopos.feature.masuk
import snr.keikopos.feature.sections.MenuRequest
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState
import java.io.File
import java.nio.file.Files

// Test helpers: start the app the way main does, in a data folder of the test's own.

fun folderBaru(): File = Files.createTempDirectory("keikopos-test").toFile().also {
    Runtime.getRuntime().addShutdownHook(Thread { it.deleteRecursively() })
}

/** Prepares the app in [dir] (a fresh folder by default); [sebelum] adjusts the stored session first. */
fun siapkan(dir: File = folderBaru(), masukAdmin: Boolean = true, sebelum: (SessionManager) -> Unit = {}): SessionManager {
    // The window-wide objects start as on a new start of the app.
    DocTabs.reset()
    HelpRequest.tutup()
    MenuRequest.layarDiminta.value = null
    AppState.setSelectedNavigationItem(NavigationItem.Home)
    siapkanAplikasi(dir)
    val sessionManager = KoinPlatform.getKoin().get<SessionManager>()
    if (masukAdmin) masuk(sessionManager, "admin", "admin", false)
    sebelum(sessionManager)
    return sessionManager
}

/** Shows the app's first screen for the folder [dir] with the window's key handling, as main does. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tampilkan(dir: File) {
    val layar = siapkanAplikasi(dir)
    setContent { Box(Modifier.onPreviewKeyEvent(tombolJendela)) { Navigator(layar) } }
    waitForIdle()
}

/** Starts the app signed in as the seeded admin; returns the session the running app uses. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.jalankan(sebelum: (SessionManager) -> Unit = {}): SessionManager {
    val dir = folderBaru()
    siapkan(dir, sebelum = sebelum)
    tampilkan(dir)
    return KoinPlatform.getKoin().get()
}

@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.tunggu(teks: String, substring: Boolean = false) =
    waitUntil(timeoutMillis = 5_000) { onAllNodesWithText(teks, substring = substring).fetchSemanticsNodes().isNotEmpty() }
