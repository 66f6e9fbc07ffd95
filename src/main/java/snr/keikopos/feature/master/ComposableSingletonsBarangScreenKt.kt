/*
 * Holds ready-made composable content with no parameters: search icon buttons, an empty-list
 * placeholder, plain text labels and a help button. Callers read these fields and pass the lambdas
 * as content to other composables.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import snr.keikopos.feature.help.HelpButton
import snr.keikopos.global.CustomIconButton

/**
 * Each val is initialized once, when the object is first accessed, so every read returns the same
 * lambda instance.
 */
internal object `ComposableSingletons$BarangScreenKt` {
  // Search icon button used as a filter trigger for the item list
  val `lambda$-833061576`: @Composable () -> Unit = {
    CustomIconButton(
        icon = Icons.Default.Search,
        onClick = {},
        contentDescription = "Cari",
        buttonSize = 36.dp,
        iconPadding = 4.dp,
        tooltipText = "Filter daftar barang",
    )
  }

  /**
   * This has the same arguments as the button above but is a separate field, so an edit to one
   * does not change the other.
   */
  val `lambda$804369185`: @Composable () -> Unit = {
    CustomIconButton(
        icon = Icons.Default.Search,
        onClick = {},
        contentDescription = "Cari",
        buttonSize = 36.dp,
        iconPadding = 4.dp,
        tooltipText = "Filter daftar barang",
    )
  }

  // Placeholder row shown when the list has no entries
  val `lambda$1916562429`: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = (Modifier.fillMaxWidth().padding(32.dp)),
        contentAlignment = Alignment.Center,
    ) {
      // The colour comes from the current MaterialTheme colour scheme, so it follows theme
      // changes.
      Text(
          text = ("Tidak ada data."),
          color = (MaterialTheme.colorScheme.onSurfaceVariant),
      )
    }
  }

  val `lambda$674025002`: @Composable () -> Unit = {
    Text(("— Default"))
  }

  /**
   * The next three lambdas show identical text but are distinct objects, so a wording change must
   * be repeated in each.
   */
  val `lambda$104633266`: @Composable () -> Unit = {
    Text(("— Pilih —"))
  }

  val `lambda$-1848195607`: @Composable () -> Unit = {
    Text(("— Pilih —"))
  }

  val `lambda$-1061844950`: @Composable () -> Unit = {
    Text(("— Pilih —"))
  }

  /**
   * The RowScope receiver means this can only be invoked where a row scope is supplied.
   */
  val `lambda$-1227236268`: @Composable RowScope.() -> Unit = {
    HelpButton("Barang")
  }
}
