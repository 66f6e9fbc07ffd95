/*
 * Shows the sign-in card and checks the entered pair through masuk. masuk reads the local User,
 * HakAkses and Perusahaan tables via DatabaseHelper and writes the result into SessionManager. The
 * fields start from the remembered user name, password and flag in the session. On success the
 * navigator replaces the whole stack with MainScreen; on failure the returned message is shown in
 * the error color under the fields. DatabaseHelper.init must have run before the button is
 * pressed, or getDatabase throws.
 */
package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.global.CustomInput
import snr.keikopos.global.KeikoLogo

/** Sign-in against the local User table; [sessionId] is the install's session id. */
class LoginScreen(val sessionId: String) : Screen {

    /**
     * The key includes sessionId, so LoginScreen instances for different session ids get different
     * keys.
     */
    override val key: ScreenKey = "Login-$sessionId"

    @Composable
    override fun Content() {
        // Taken from Koin, so a SessionManager must be registered for this screen to compose.
        val sessionManager: SessionManager = koinInject()
        val navigator = LocalNavigator.currentOrThrow
        // Remember-me leaves the last pair here; logout clears it.
        var userName by remember { mutableStateOf(sessionManager.rememberedUserName.orEmpty()) }
        var password by remember { mutableStateOf(sessionManager.rememberedPassword.orEmpty()) }
        var ingatSaya by remember { mutableStateOf(sessionManager.rememberMeUser) }
        // Null means no message; only the button sets it, and a successful sign-in sets it back to
        // null.
        var pesan by remember { mutableStateOf<String?>(null) }
        MaterialTheme {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Card {
                    Column(Modifier.width(360.dp).padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        KeikoLogo(size = 32.dp, fontSize = MaterialTheme.typography.titleLarge.fontSize)
                        CustomInput(userName, { userName = it }, "Nama pengguna", Modifier.fillMaxWidth())
                        OutlinedTextField(
                            password, { password = it },
                            label = { Text("Kata sandi") },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Checkbox(ingatSaya, { ingatSaya = it })
                            Text("Ingat saya")
                        }
                        pesan?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                        Button(
                            onClick = {
                                pesan = masuk(sessionManager, userName, password, ingatSaya)
                                // replaceAll leaves no way back to the login screen.
                                if (pesan == null) navigator.replaceAll(MainScreen())
                            },
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text("Masuk") }
                    }
                }
            }
        }
    }
}

/**
 * Checks the pair against the User table and fills the session from the user, its level's access
 * row and its company. Returns the message to show, or null when signed in.
 */
internal fun masuk(sessionManager: SessionManager, userName: String, password: String, ingatSaya: Boolean): String? {
    // Blank means empty or whitespace only. The user name is trimmed for the lookup, but the
    // password is compared exactly as typed.
    if (userName.isBlank() || password.isBlank()) return "Nama pengguna dan kata sandi wajib diisi"
    val db = DatabaseHelper.getDatabase()
    val user = db.userDao().findByUserName(userName.trim())
    // An unknown name and a wrong password get the same message.
    if (user == null || user.password != password) return "Nama pengguna atau kata sandi salah"
    sessionManager.userId = user.id
    sessionManager.userName = user.userName
    sessionManager.level = user.level
    // A level with no HakAkses row stores null, which removes the hakAkses keys from the session;
    // a user without perusahaanId clears the company keys the same way.
    sessionManager.currentHakAkses = db.hakAksesDao().findByLevel(user.level)
    sessionManager.currentPerusahaan = user.perusahaanId?.let { db.perusahaanDao().findById(it) }
    // With ingatSaya off, the remembered pair is set to null, which removes it from the session
    // file, so the next LoginScreen starts with empty fields.
    sessionManager.rememberMeUser = ingatSaya
    sessionManager.rememberedUserName = if (ingatSaya) user.userName else null
    sessionManager.rememberedPassword = if (ingatSaya) password else null
    return null
}
