package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.sections.home_desktop.TombolCariBilahAtas
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.CustomIconButton
import snr.keikopos.global.DesktopMetrics

class MainScreen : Screen {

    // Action cluster at the right of the top bar, holding the sync status,
    // pending badge, search, help and logout controls.
    @Composable
    fun RowScope.topBarActions(
        isSyncing: Boolean,
        isWideScreen: Boolean,
        tampilBarisStatus: Boolean,
        jumlahPending: Int,
        shellDesktop: Boolean,
        sessionManager: SessionManager,
        navigator: Navigator,
        cariDiBilahAtas: Boolean,
        showHelp: MutableState<Boolean>
    ){
        val lebarSlotSync = if (isWideScreen) SLOT_SYNC_LEBAR else SLOT_SYNC_KECIL
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The slot keeps a fixed size whether or not a sync is running, so the badge and
            // buttons to its right do not shift when syncing starts or stops.
            Box(
                modifier = Modifier.size(lebarSlotSync, SLOT_SYNC_TINGGI),
                contentAlignment = Alignment.Center
            ) {
                if (isSyncing) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The text label is drawn only on wide screens; the narrow slot holds just
                        // the spinner.
                        if (isWideScreen) {
                            Text(
                                "Syncing\u2026",
                                style = MaterialTheme.typography.labelSmall,
                                maxLines = 1,
                                softWrap = false,
                                overflow = TextOverflow.Ellipsis,
                                color = MaterialTheme.colorScheme.primary
                            )
                            Spacer(Modifier.width(CommonUiDimens.spacingXXs))
                        }
                        CircularProgressIndicator(
                            modifier = Modifier.size(DesktopMetrics.iconSm),
                            strokeWidth = 2.dp,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
            Spacer(Modifier.width(CommonUiDimens.spacingSm))
            // The badge shows only outside the desktop shell, only while the status row is hidden,
            // and only for a positive count; zero pending shows nothing.
            if (!shellDesktop && !tampilBarisStatus && jumlahPending > 0) {
                BadgeBox(
                    "$jumlahPending Pending",
                    MaterialTheme.colorScheme.errorContainer,
                    MaterialTheme.colorScheme.onErrorContainer
                )
                Spacer(Modifier.width(6.dp))
            }
            if (cariDiBilahAtas) {
                TombolCariBilahAtas()
                Spacer(Modifier.width(CommonUiDimens.spacingSm))
            }
            CustomIconButton(
                Icons.AutoMirrored.Filled.HelpOutline,
                remember { { showHelp.value = true } }, null, "Bantuan",
                MaterialTheme.colorScheme.onSurfaceVariant,
                help = "Buka Halaman Bantuan Aplikasi"
            )
            CustomIconButton(
                Icons.AutoMirrored.Filled.Logout,
                remember(sessionManager, navigator) {
                    {
                        // Logout clears the remembered user name and password and turns
                        // remember-me off as well as the session fields, so the login screen
                        // starts with no saved credentials.
                        sessionManager.userId       = null
                        sessionManager.userName     = null
                        sessionManager.level        = null
                        sessionManager.keikoToken   = null
                        sessionManager.rememberedUserName  = null
                        sessionManager.rememberedPassword  = null
                        sessionManager.rememberMeUser      = false
                        sessionManager.currentHakAkses     = null
                        // Open document tabs are reset before navigating, so the next user does
                        // not inherit them.
                        DocTabs.reset()
                        // replaceAll drops the whole back stack, so Back cannot return to this
                        // screen after logout.
                        navigator.replaceAll(LoginScreen(sessionManager.id))
                    }
                }, null, "Logout",
                MaterialTheme.colorScheme.error,
                help = "Keluar dari sesi pengguna saat ini"
            )
        }
    }
}
