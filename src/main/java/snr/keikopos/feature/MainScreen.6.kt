package snr.keikopos.feature

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.tabs.DocTabStrip
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.BadgeBox
import snr.keikopos.global.CommonUiDimens
import snr.keikopos.global.KeikoLogo
import snr.keikopos.global.formatDateStringRegional

class MainScreen : Screen {
    // Header row: logo, status badges and the document tab strip.
    @Composable
    private fun HeaderContent(
        headerStandard: Boolean,
        isWideScreen: Boolean,
        tampilBarisStatus: Boolean,
        sessionManager: SessionManager,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    KeikoLogo(size = 26.dp, fontSize = MaterialTheme.typography.titleLarge.fontSize)
                }
                // The extra vertical gap is added only on narrow screens.
                if (!isWideScreen) Spacer(modifier = Modifier.height(4.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Both badges render only when tampilBarisStatus is false.
                    if (!tampilBarisStatus) {
                        // A null or blank value skips the badge and its leading spacer together,
                        // leaving no stray gap.
                        sessionManager.getMuType()?.takeIf { it.isNotBlank() }?.let { type ->
                            Spacer(modifier = Modifier.width(8.dp))
                            BadgeBox(type, MaterialTheme.colorScheme.secondary, MaterialTheme.colorScheme.onSurface)
                        }
                        sessionManager.getMuExpired()?.takeIf { it.isNotBlank() }?.let { exp ->
                            Spacer(modifier = Modifier.width(4.dp))
                            BadgeBox(formatDateStringRegional(exp), MaterialTheme.colorScheme.tertiary, MaterialTheme.colorScheme.onSurface)
                        }
                    }
                }
            }
            // The strip appears only in the standard header, with tabs enabled and at least one
            // tab open; otherwise the row holds just the logo column.
            if (headerStandard && DocTabs.isEnabled && DocTabs.openTabs.isNotEmpty()) {
                // weight(1f) gives the strip the width left after the logo column is measured, so
                // the strip shrinks instead of pushing the logo out.
                DocTabStrip(Modifier.weight(1f).padding(start = CommonUiDimens.spacingMd))
            }
        }
    }
}
