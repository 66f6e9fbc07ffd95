/*
 * Wraps five report screens as tab composables, each taking a tab id and handing its screen a
 * close callback bound to that id. The two PPN tabs share one screen and differ only in the report
 * type they pass.
 */
package snr.keikopos.feature.sections

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import snr.keikopos.feature.akuntansi.jurnal.JurnalReportScreen
import snr.keikopos.feature.laporan.diskoverride.DiskonOverrideScreen
import snr.keikopos.feature.laporan.ppn.PpnReportScreen
import snr.keikopos.feature.laporan.ppn.PpnReportType
import snr.keikopos.feature.laporan.voidlog.VoidLogScreen
import snr.keikopos.feature.tabs.DocTabs

// Report tab contents; each screen closes its own tab through DocTabs.

@Composable
internal fun VoidLogTab(tabId: String) {
    // Keying remember on tabId keeps one lambda across recompositions, so the screen gets a stable
    // onClose; a different tabId builds a new lambda that closes that tab instead.
    val onClose = remember(tabId) { { DocTabs.closeScreen(tabId) } }
    VoidLogScreen(onClose = onClose)
}

@Composable
internal fun DiskonOverrideTab(tabId: String) {
    val onClose = remember(tabId) { { DocTabs.closeScreen(tabId) } }
    DiskonOverrideScreen(onClose = onClose)
}

@Composable
internal fun JurnalReportTab(tabId: String) {
    val onClose = remember(tabId) { { DocTabs.closeScreen(tabId) } }
    JurnalReportScreen(onClose = onClose)
}

@Composable
internal fun PpnKeluaranTab(tabId: String) {
    val onClose = remember(tabId) { { DocTabs.closeScreen(tabId) } }
    // Same screen as PpnMasukanTab; only the KELUARAN type passed here sets which report it shows.
    PpnReportScreen(reportType = PpnReportType.KELUARAN, onClose = onClose)
}

@Composable
internal fun PpnMasukanTab(tabId: String) {
    val onClose = remember(tabId) { { DocTabs.closeScreen(tabId) } }
    PpnReportScreen(reportType = PpnReportType.MASUKAN, onClose = onClose)
}
