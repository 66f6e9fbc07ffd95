package snr.keikopos

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.feature.DocTabsKeyFilter
import snr.keikopos.feature.LoginScreen
import snr.keikopos.feature.MainScreen
import snr.keikopos.feature.PaletKeyFilter
import snr.keikopos.shared.repository.BarangRepository
import snr.keikopos.shared.repository.RepositorySwitcher
import java.io.File

/** Folder of the SQLite file and the session file: `-Dkeikopos.data=DIR`, else ~/.keikopos. */
fun folderData(): File =
    System.getProperty("keikopos.data")?.let(::File) ?: File(System.getProperty("user.home"), ".keikopos")

/**
 * Opens the database in [dataDir], starts Koin and returns the first screen: MainScreen when the
 * stored session has a user, else the login screen. [main] and the tests start the app here.
 */
fun siapkanAplikasi(dataDir: File = folderData()): Screen {
    dataDir.mkdirs()
    DatabaseHelper.init(dataDir)
    stopKoin()
    val koin = startKoin {
        modules(module {
            single { SessionManager(File(dataDir, "session.properties")) }
            single { RepositorySwitcher(BarangRepository()) }
        })
    }.koin
    val sessionManager = koin.get<SessionManager>()
    return if (sessionManager.userId.isNullOrBlank()) LoginScreen(sessionManager.id) else MainScreen()
}

/** Keys of the window: the search palette first (only while open), then the document tabs. */
val tombolJendela: (KeyEvent) -> Boolean = { PaletKeyFilter(it) || DocTabsKeyFilter(it) }

fun main() {
    val layarAwal = siapkanAplikasi()
    application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "KeikoPOS",
            state = rememberWindowState(width = 1280.dp, height = 800.dp),
            onPreviewKeyEvent = tombolJendela,
        ) {
            Navigator(layarAwal)
        }
    }
}
