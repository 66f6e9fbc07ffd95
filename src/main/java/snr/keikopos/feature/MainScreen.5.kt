package snr.keikopos.feature

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.formatDateStringRegional

class MainScreen : Screen {
    /**
     * Tab state lives in DocTabs; this screen holds none.
     */
    private fun activateDocTab(
        id: String
    ) {
        DocTabs.activate(id)
    }

    private fun requestCloseDocTab(
        id: String
    ) {
        DocTabs.requestClose(id)
    }

    @Composable
    private fun HeaderContent(
        tampilBarisStatus: Boolean,
        headerActions: @Composable RowScope.() -> Unit,
        sessionManager: SessionManager,
    ) {
        // statusBarsPadding keeps the header below the system status bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = CommonUiDimens.spacingMd, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Session badges are shown here only when the status row is hidden
            if (!tampilBarisStatus) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Blank and null types both hide this badge; its leading spacer sits inside
                    // the let, so no gap is left when it is skipped.
                    sessionManager.muType?.takeIf { it.isNotBlank() }?.let {
                        Spacer(modifier = Modifier.width(8.dp))
                        BadgeBox(
                            it,
                            MaterialTheme.colorScheme.secondary,
                            MaterialTheme.colorScheme.onSurface
                        )
                    }

                    // Only a non-blank expiry is passed to formatDateStringRegional; the 4dp gap
                    // appears only with the badge.
                    sessionManager.muExpired?.takeIf { it.isNotBlank() }?.let {
                        Spacer(modifier = Modifier.width(4.dp))
                        BadgeBox(
                            formatDateStringRegional(it),
                            MaterialTheme.colorScheme.tertiary,
                            MaterialTheme.colorScheme.onSurface
                        )
                    }
                }
            }
            // This gap is always added, even with no badges, so the header actions never touch the
            // left padding.
            Spacer(modifier = Modifier.width(8.dp))
            headerActions()
        }
    }
}
