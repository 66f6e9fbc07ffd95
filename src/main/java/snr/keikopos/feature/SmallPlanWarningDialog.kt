/*
 * Shows a warning dialog listing the item, transaction and location counts it is given; confirming
 * calls onUpgrade and dismissing calls onDismiss. The counts are only displayed: the dialog
 * compares them with no limit, so deciding when to show it is up to the caller.
 */
package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import snr.keikopos.global.CustomDialog
import snr.keikopos.global.DialogType

/** Warns that the stored data has outgrown the plan; [onUpgrade] leads to the company screen. */
@Composable
fun SmallPlanWarningDialog(barang: Int, transaksi: Int, lokasi: Int, onDismiss: () -> Unit, onUpgrade: () -> Unit) {
    CustomDialog(
        title = "Batas Paket Terlampaui",
        onConfirm = onUpgrade,
        onDismiss = onDismiss,
        confirmText = "Upgrade Paket",
        dismissText = "Nanti",
        dialogType = DialogType.WARNING,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text("Data Anda melebihi batas paket saat ini:")
            // Bare counts, with no plan limit shown beside them.
            Text("Barang: $barang")
            Text("Transaksi: $transaksi")
            Text("Lokasi: $lokasi")
        }
    }
}
