/*
 * UI tests for the start-up checks on the BoundedDevice registrations: a terminal ID held under
 * another hardware ID, and the plan's device cap. perangkat inserts a registration row whose id is
 * BND- followed by the device id. paket gives the session high item, transaction and location
 * caps, the chosen device cap and terminal ID 01. Each test arranges rows before the app starts
 * and then drives the dialog that results.
 */
package snr.keikopos.feature

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.v2.runDesktopComposeUiTest
import org.junit.jupiter.api.Test
import snr.keikopos.data.SessionManager
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.jalankan
import snr.keikopos.tunggu
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class TerminalIdTest {
    private val db get() = DatabaseHelper.getDatabase()

    private fun perangkat(deviceId: String, tid: String, hw: String?) = db.execute(
        "INSERT INTO BoundedDevice (id, deviceId, terminalId, hardwareId) VALUES (?, ?, ?, ?)", "BND-$deviceId", deviceId, tid, hw
    )

    private fun SessionManager.paket(device: Int) {
        maxBarang = 99; maxTransaksi = 99; maxLokasi = 99; maxDevice = device; setTerminalId("01")
    }

    @Test
    fun `an ID another machine holds opens the conflict dialog, which refuses invalid and taken IDs and registers a free one`() =
        runDesktopComposeUiTest(500, 500) {
            // Machine A holds 01, the session's own ID, under hardware ID HW-A, which opens the
            // conflict dialog. B holds 02, so 02 is later refused as taken. A device cap of 9
            // keeps Device Limit out of the way.
            val s = jalankan { it.paket(9); perangkat("A", "01", "HW-A"); perangkat("B", "02", "HW-B") }
            tunggu("Terminal ID Bentrok")
            onNodeWithText("Terminal ID '01'", substring = true).assertExists()
            val isian = onNodeWithContentDescription("Masukkan ID terminal baru untuk mengatasi konflik")
            val format = "Terminal ID harus 2 karakter (A-Z atau 0-9)"
            onNodeWithText(format).assertDoesNotExist()
            // Lowercase input shows the format hint. Pressing the button is then refused with a
            // snackbar, so only A-Z and 0-9 pass.
            isian.performTextInput("a1")
            onNodeWithText(format).assertExists()
            onNodeWithText("Ganti Terminal ID").performClick()
            tunggu("Terminal ID tidak valid")
            mainClock.advanceTimeBy(5_000, ignoreFrameDuration = true) // the snackbar times out

            isian.performTextClearance()
            isian.performTextInput("02")
            onNodeWithText(format).assertDoesNotExist()
            onNodeWithText("Ganti Terminal ID").performClick()
            tunggu("Terminal ID '02' sudah digunakan device lain. Pilih ID lain.")
            onNodeWithText("Terminal ID Bentrok").assertExists()
            // A refused ID leaves the session's terminal ID at 01.
            assertEquals("01", s.getTerminalId())
            mainClock.advanceTimeBy(5_000, ignoreFrameDuration = true)

            isian.performTextClearance()
            isian.performTextInput("03")
            onNodeWithText("Ganti Terminal ID").performClick()
            tunggu("Terminal ID berhasil diubah ke '03'")
            onNodeWithText("Terminal ID Bentrok").assertDoesNotExist()
            assertEquals("03", s.getTerminalId())
            // This device's registration row is keyed BND- plus its device id. After the change it
            // must be the only match and hold 03 together with this machine's hardware ID.
            val id = "BND-${s.getDeviceId()}"
            assertEquals(listOf("03" to s.getHardwareId()),
                db.query("SELECT terminalId, hardwareId FROM BoundedDevice WHERE id = ?", id) { it.getString(1) to it.getString(2) })
            // The sync sends the new registration.
            mainClock.advanceTimeBy(5_000, ignoreFrameDuration = true)
            // waitUntil polls with a 5-second ceiling rather than checking once. syncStatus 1 is
            // the value this test treats as sent.
            waitUntil(timeoutMillis = 5_000) {
                db.query("SELECT syncStatus FROM BoundedDevice WHERE id = ?", id) { it.getInt(1) }.single() == 1
            }
        }

    @Test
    fun `devices at the plan's limit without this one show Device Limit, which only Mengerti closes`() =
        runDesktopComposeUiTest(1280, 800) {
            // The row holding our terminal ID has a blank hardware ID: no conflict.
            jalankan { it.paket(2); perangkat("A", "01", ""); perangkat("B", "02", "HW-B") }
            // Two rows against a cap of 2, neither carrying this device's id, fill the plan and
            // leave no room for this device.
            tunggu("Device Limit")
            onNodeWithText("Device terdaftar sudah 2 dari batas 2 device paket Anda.").assertExists()
            onNodeWithText("Hapus device lama atau upgrade subscription untuk menambah device baru.").assertExists()
            onNodeWithText("Terminal ID Bentrok").assertDoesNotExist()
            onAllNodes(isRoot())[0].performTouchInput { click(Offset(5f, 5f)) } // outside the dialog
            // The dialog is still there after the outside click, so it cannot be dismissed that
            // way.
            onNodeWithText("Device Limit").assertExists()
            onNodeWithText("Mengerti").performClick()
            onNodeWithText("Device Limit").assertDoesNotExist()
        }

    @Test
    fun `no Device Limit when this device is among those at the limit, and no conflict from the same hardware ID`() =
        runDesktopComposeUiTest(1280, 800) {
            // Row A holds the session's ID 01 under this machine's own hardware ID, so there is no
            // conflict. This device's own row is one of the 2 at the cap, so Device Limit stays
            // away. maxBarang 0 with one Barang row forces the plan warning, which the test waits
            // for.
            jalankan { s ->
                s.paket(2)
                s.maxBarang = 0
                perangkat("A", "01", s.getHardwareId())
                perangkat(s.getDeviceId(), "05", s.getHardwareId())
                db.execute("INSERT INTO Barang (id, kode, nama) VALUES ('B1', 'B1', 'Satu')")
            }
            // The plan warning comes after both checks, so they have run.
            tunggu("Batas Paket Terlampaui")
            onNodeWithText("Device Limit").assertDoesNotExist()
            onNodeWithText("Terminal ID Bentrok").assertDoesNotExist()
            // Nanti dismisses the plan warning without upgrading.
            onNodeWithText("Nanti").performClick()
            onNodeWithText("Batas Paket Terlampaui").assertDoesNotExist()
        }
}
