package snr.keikopos.feature

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cafe.adriel.voyager.core.screen.Screen
import keikopos.composeapp.generated.resources.QRIS
import keikopos.composeapp.generated.resources.Res
import org.jetbrains.compose.resources.painterResource
import snr.keikopos.feature.help.HelpRequest
import snr.keikopos.feature.help.HelpScreen
import snr.keikopos.theme.isianTegas

// License expiry notice with the renewal payment details and QRIS code.
@Composable
fun MainScreen.licenseExpiryContent(licenseExpiryDays: MutableIntState) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Reading intValue here makes the text recompose whenever the day count changes. Zero or
        // negative counts are shown as they are.
        Text(
            text = "Masa aktif aplikasi Anda tersisa ${licenseExpiryDays.intValue} hari lagi.",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold
        )

        Text(
            text = "Silakan segera transfer ke rekening berikut untuk perpanjangan:",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Surface(
            shape = RoundedCornerShape(8.dp),
            color = isianTegas(MaterialTheme.colorScheme.surfaceVariant)
        ) {
            // The weights split only the width left after the fixed-width separator. If the
            // separator takes 40dp of a 300dp row, the label gets 91dp and the value 169dp, so
            // values line up across rows.
            Column(modifier = Modifier.padding(12.dp)) {
                // One style is shared by the label, separator and value so every column has the
                // same size and line height and the rows stay aligned.
                val sharedTextStyle = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )

                // --- DAFTAR DATA DENGAN PEMBATAS KOLOM ---
                listOf(
                    "Bank" to "BCA",
                    "Nama" to "Andi Prasetyo",
                    "No Rek" to "1234567890"
                ).forEach { (label, value) ->
                    Row(modifier = Modifier.fillMaxWidth()) {
                        // Kolom 1: Label (Align Start/Kiri)
                        Text(
                            text = label,
                            modifier = Modifier.weight(0.35f), // Memberikan jatah 35% lebar
                            style = sharedTextStyle,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        )

                        // Kolom 2: Pemisah Spasi & Titik Dua
                        Text(
                            text = " :  ",
                            style = sharedTextStyle,
                            modifier = Modifier.padding(horizontal = 8.dp)
                        )

                        // Kolom 3: Value (Align Start/Kiri)
                        Text(
                            text = value,
                            modifier = Modifier.weight(0.65f), // Memberikan jatah 65% lebar
                            style = sharedTextStyle,
                            textAlign = TextAlign.Start
                        )
                    }
                }
            }
        }

        Text(
            text = "Atau scan QRIS:",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        // The Box fills the width so the image is centred even though the parent column aligns its
        // children to the start.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The 8dp corner clip matches the rounded corners of the details surface above.
            Image(
                painter = painterResource(Res.drawable.QRIS),
                contentDescription = "QRIS Payment",
                modifier = Modifier
                    .size(150.dp)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}

@Composable
fun ColumnScope.helpSheetContent(topikBantuan: String,showHelp: MutableState<Boolean>) {
    // The lambda is remembered without keys, so it keeps the showHelp instance from the first
    // composition. Callers must pass the same state object on every recomposition.
    val onClose: () -> Unit = remember {
        {
            showHelp.value = false
            HelpRequest.tutup()
        }
    }

    HelpScreen(
        onClose = onClose,
        initialHelpTopic = topikBantuan
    )
}
