/*
 * Tests the data layer on a fresh database for each test: item saving and opening stock, the
 * outcomes of siapkanUpsertBerkunci, the guard against overlapping syncs, and a session kept
 * across a restart. db is a getter, so it follows whatever database siapkan last opened.
 */
package snr.keikopos.db

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Test
import org.koin.mp.KoinPlatform
import snr.keikopos.data.SessionManager
import snr.keikopos.db.dao.siapkanUpsertBerkunci
import snr.keikopos.db.dao.versiSetelahTombstone
import snr.keikopos.db.entities.BatchStockEntity
import snr.keikopos.db.entities.PerusahaanEntity
import snr.keikopos.folderBaru
import snr.keikopos.models.BarangModel
import snr.keikopos.services.BackgroundSyncManager
import snr.keikopos.shared.repository.BarangRepository
import snr.keikopos.shared.repository.KodeSudahDipakaiException
import snr.keikopos.siapkan
import snr.keikopos.siapkanAplikasi
import kotlin.test.*

class DataTest {
    private val db get() = DatabaseHelper.getDatabase()
    private val repo = BarangRepository()

    @Test
    fun `saveBarang refuses another item's code and updates its own, and opening stock moves stock by the change`() = runBlocking {
        siapkan()
        repo.saveBarang(BarangModel("1", "A", "Gula"))
        assertFailsWith<KodeSudahDipakaiException> { repo.saveBarang(BarangModel("2", "A", "Kopi")) }
        repo.saveBarang(BarangModel("1", "A", "Gula Pasir"))
        // Stock goes from 10, down 3 by the sale to 7, then to 7 + 4 − 10 = 1 when opening stock
        // becomes 4. That is the 1.0 asserted below.
        repo.updateStockAwal("A", "", 10.0)
        db.execute("UPDATE Stok SET stok = stok - 3") // sold 3
        repo.updateStockAwal("A", "", 4.0)
        assertEquals(listOf("Gula Pasir" to 1.0), repo.getVBarangList().map { it.nama to it.stok })
    }

    @Test
    fun `siapkanUpsertBerkunci gives the new row for a free key, null for one held, a tombstone's id for a deleted one`() {
        siapkan()
        fun baris(id: String, noBatch: String, versi: Long = 5) = BatchStockEntity(id, "A", noBatch, "", null, 1.0, 0, 0.0, versi, 0)
        // The key is kodeBarang, noBatch and lokasi. The last lambda gives a deleted row's id and
        // a version from versiSetelahTombstone to the new row.
        fun siapkan(e: BatchStockEntity) = db.siapkanUpsertBerkunci(
            "BatchStock", listOf("kodeBarang" to "A", "noBatch" to e.noBatch, "lokasi" to ""), e, { it.id },
            { b, t -> b.copy(id = t.id, rowVersion = versiSetelahTombstone(b.rowVersion, t)) }, true
        )
        // A free key returns the row unchanged.
        assertEquals(baris("n", "B1"), siapkan(baris("n", "B1")))
        db.batchStockDao().upsert(baris("x", "B1"))
        // Row x already holds key B1, so a different id gets null.
        assertNull(siapkan(baris("n", "B1")))
        // The holder's own id gets its row back, version 9 included.
        assertEquals(baris("x", "B1", 9), siapkan(baris("x", "B1", 9)))
        db.batchStockDao().upsert(baris("t", "B2", 100).copy(isDeleted = 1))
        // A deleted row at version 100 gives its id t and version 101.
        assertEquals(baris("t", "B2", 101), siapkan(baris("n", "B2")))
    }

    @Test
    fun `a sync asked for while one runs is refused`() {
        siapkan()
        // Waits until no sync is running, so the first trigger below can claim the flag.
        runBlocking { withTimeout(10_000) { BackgroundSyncManager.isSyncing.first { !it } } }
        // Holding the database keeps the first sync running.
        synchronized(db) {
            // The launched sync blocks on the same lock, so the flag stays true for the second
            // call.
            assertTrue(BackgroundSyncManager.triggerImmediateSync())
            assertFalse(BackgroundSyncManager.triggerImmediateSync())
        }
        // After the lock is released, waits for that sync to finish so it does not run into the
        // next test.
        runBlocking { withTimeout(10_000) { BackgroundSyncManager.isSyncing.first { !it } } }
    }

    @Test
    fun `the session survives a restart with the same device id`() {
        val dir = folderBaru()
        val p = PerusahaanEntity("P2", "Apotek", "APOTEK", 1)
        val s = siapkan(dir) { it.currentPerusahaan = p; it.maxBarang = 50; it.muExpired = "2030-01-01"; it.setTerminalId("T1") }
        fun SessionManager.isi() = listOf(id, getDeviceId(), userId, userName, currentHakAkses?.level, currentPerusahaan, maxBarang, muExpired, getTerminalId())
        // Restarts on the same folder: a new Koin and a new SessionManager read from the session
        // file.
        siapkanAplikasi(dir)
        val lagi = KoinPlatform.getKoin().get<SessionManager>()
        assertNotSame(s, lagi)
        // U1, admin and ADMIN come from the admin sign-in that siapkan performs.
        assertEquals(listOf(s.id, s.getDeviceId(), "U1", "admin", "ADMIN", p, 50, "2030-01-01", "T1"), lagi.isi())
    }
}
