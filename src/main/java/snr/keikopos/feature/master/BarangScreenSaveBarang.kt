/*
 * Saves one product from the screen's Compose form state when the instance is invoked, then pushes
 * the outcome back into that state. The flow checks the session, applies the item limit to new
 * items only, writes the main record, and then makes optional side writes keyed on the product
 * code: a restaurant image for F&B, per-customer-type prices, opening stock, and a batch-stock row
 * and pharmacy details for APOTEK. Each side write sits in its own try block, so its failure is
 * only printed and the save still reports success. A code clash or any other exception from the
 * main write skips everything after it and shows a snackbar instead. The list reload and the
 * caller's callback run last, in a coroutine launched on the given scope.
 */
package snr.keikopos.feature.master

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import snr.keikopos.data.SessionManager
import snr.keikopos.data.StokAwalStatus
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.dao.HargaTipeForm
import snr.keikopos.db.dao.simpanHargaBarangDariForm
import snr.keikopos.db.dao.siapkanUpsertBerkunci
import snr.keikopos.db.dao.versiSetelahTombstone
import snr.keikopos.db.entities.BarangFarmasiEntity
import snr.keikopos.db.entities.BarangRestoranEntity
import snr.keikopos.db.entities.BatchStockEntity
import snr.keikopos.global.ToastLevel
import snr.keikopos.models.BarangModel
import snr.keikopos.models.v_BarangModel
import snr.keikopos.services.TenantLimitService
import snr.keikopos.shared.repository.BarangRepository
import snr.keikopos.shared.repository.KodeSudahDipakaiException
import snr.keikopos.util.DateTimeUtils
import java.util.UUID

/**
 * Holds references to the screen's state holders rather than copies. It reads the form fields from
 * them and writes back to isEdit, barang, farmasiMap, showFormBarang, kodeBentrok, toastLevel and
 * the upgrade-dialog fields.
 */
internal class BarangScreenSaveBarang(
    private val sessionManager: SessionManager,
    private val snackbarHostState: SnackbarHostState,
    private val barangRepo: BarangRepository,
    private val currentTipeUsaha: String,
    private val scope: CoroutineScope,
    private val formDiSheet: Boolean,
    private val toastLevel: MutableState<ToastLevel>,
    private val isEdit: MutableState<Boolean>,
    private val upgradeMessage: MutableState<String>,
    private val showUpgradeDialog: MutableState<Boolean>,
    private val barang: MutableState<BarangModel>,
    private val additionalPrices: MutableState<Map<String, Double>>,
    private val stokAwal: MutableDoubleState,
    private val lokasi: MutableState<String>,
    private val batchNoBatch: MutableState<String>,
    private val batchStok: MutableDoubleState,
    private val batchTglExpired: MutableState<String>,
    private val farmasiKategori: MutableState<String?>,
    private val farmasiBentuk: MutableState<String?>,
    private val farmasiIndikasi: MutableState<String>,
    private val farmasiKomposisi: MutableState<String>,
    private val farmasiDosis: MutableState<String>,
    private val farmasiAturanPakai: MutableState<String>,
    private val farmasiNoRegBpom: MutableState<String>,
    private val farmasiHet: MutableState<String>,
    private val farmasiKemasan: MutableState<String?>,
    private val farmasiMap: MutableState<Map<String, snr.keikopos.db.entities.BarangFarmasiEntity>>,
    private val showFormBarang: MutableState<Boolean>,
    private val loadBarangList: suspend () -> Unit,
    private val onResult: (v_BarangModel) -> Unit,
    private val kodeBentrok: MutableState<KodeSudahDipakaiException?>,
) {
    // This must be called from a coroutine. Only the invalid-session snackbar is awaited here; the
    // other snackbars and the reload are launched on scope, so invoke returns without waiting for
    // them.
    suspend operator fun invoke() {
        try {
            val currentUserId = sessionManager.userId
            // With no user id, nothing is written and the form state is left untouched.
            if (currentUserId.isNullOrEmpty()) {
                toastLevel.value = ToastLevel.Warning
                snackbarHostState.showSnackbar("Sesi tidak valid")
                return
            }
            // Stays true unless the item limit is hit; an exception thrown by the limit check
            // itself does not clear it.
            var ok = true

            // Enforce tenant limits for new items (fallback/local validation).
            if (!isEdit.value) {
                try {
                    // Baca limits only when needed (per call)
                    val currentLimits = TenantLimitService.getLimitsFromSession()

                    val currentItems = barangRepo.getBarangCount()
                    // The count includes the item about to be added, so with 100 stored items the
                    // value 101 is checked against the limit. The sum is converted to Int before
                    // the check.
                    if (!TenantLimitService.isWithinItemsLimit((currentItems + 1).toInt(), currentLimits)) {
                        toastLevel.value = ToastLevel.Warning
                        upgradeMessage.value =
                            "Batas jumlah barang tercapai untuk paket Anda. ${TenantLimitService.describeLimits(currentLimits)}"
                        showUpgradeDialog.value = true
                        ok = false
                    }
                } catch (e: Exception) {
                    println("Tenant limit check failed: ${e.message}")
                }
            }

            // When the limit is reached the method returns before any write, and the upgrade
            // dialog carries the message instead of a snackbar.
            if (!ok) return

            val nowStr = DateTimeUtils.getCurrentDateTimeString()
            // On edit the id and created_at are kept. A new item gets a fresh UUID and created_at
            // now; updated_at is set to now on every save, edits included.
            val finalBarang = barang.value.copy(
                id = if (isEdit.value) barang.value.id else UUID.randomUUID().toString(),
                created_at = if (isEdit.value) barang.value.created_at else nowStr,
                updated_at = nowStr,
                updated_by = currentUserId
            )

            // Everything below depends on this write. A KodeSudahDipakaiException or any other
            // failure here jumps straight to the outer catch, so no side records are written for
            // an unsaved item.
            barangRepo.saveBarang(finalBarang)

            // If F&B, save gambar to BarangRestoran
            if (currentTipeUsaha == "F&B" && !finalBarang.gambarPath.isNullOrBlank()) {
                try {
                    val brDao = DatabaseHelper.getDatabase().barangRestoranDao()
                    // Use kodeBarang as lookup key
                    val existing = brDao.selectByKodeBarang(finalBarang.kode)
                    // The image is encoded once, before the branch, so both the revived row and
                    // the new row get the same blob. For rowVersion, if the stored version is 5
                    // the current epoch millis win; if the stored version is already ahead of the
                    // clock, it moves up by 1.
                    val imageBlob = encodeImageToJpegBlob(finalBarang.gambarPath!!, 600, 400)
                    // An existing row is revived. rowVersion always moves forward, isDeleted is
                    // cleared, and syncStatus 0 queues it for sync again.
                    if (existing != null) {
                        // Manual-bump row_version
                        brDao.upsert(existing.copy(
                            image = imageBlob,
                            rowVersion = maxOf(existing.rowVersion + 1, System.currentTimeMillis()),
                            isDeleted = 0,
                            syncStatus = 0
                        ))
                    } else {
                        // Only id, kodeBarang and image are passed here, so every other column
                        // takes the entity's constructor defaults.
                        val newEntity = BarangRestoranEntity(
                            id = UUID.randomUUID().toString(),
                            kodeBarang = finalBarang.kode,
                            image = imageBlob
                        )
                        brDao.upsert(newEntity)
                    }
                } catch (e: Exception) {
                    // A failed image read or DAO call leaves the main item saved without its
                    // picture.
                    println("Error saving gambar: ${e.message}")
                }
            }

            // Save per-customer-type prices (BarangHargaCustomer).
            // The form keys are type names; they are resolved to the active customer types.
            try {
                val db = DatabaseHelper.getDatabase()
                val types = db.customerTypeDao().selectAllActive()
                // Form names that match no active customer type are dropped. If two active types
                // share a name, the first one wins. For example, {"Grosir" to 9000.0, "Lama" to
                // 8000.0} with only Grosir active yields a single HargaTipeForm.
                val toSave = additionalPrices.value.mapNotNull { (typeName, harga) ->
                    types.firstOrNull { it.nama == typeName }?.let { HargaTipeForm(it.id, it.nama, harga) }
                }
                val barangHargaCustomerDao = db.barangHargaCustomerDao()
                simpanHargaBarangDariForm(barangHargaCustomerDao, finalBarang.kode, toSave, System.currentTimeMillis())
            } catch (e: Exception) {
                println("Error saving customer prices: ${e.message}")
            }

            // Update stok awal when filled and the stok-awal status still allows changes
            if (stokAwal.value != 0.0 && StokAwalStatus.bisaDiubah(sessionManager.stokAwalStatus)) {
                try {
                    // Any nonzero value, negatives included, is written. A zero value skips the
                    // call entirely.
                    barangRepo.updateStockAwal(finalBarang.kode, lokasi.value, stokAwal.value)
                } catch (e: Exception) {
                    println("Error setting stokAwal: ${e.message}")
                }
            }

            // ── BatchStock entry for APOTEK/farmasi ──
            // If user filled in the batch form fields, create a BatchStock row
            if (currentTipeUsaha == "APOTEK" &&
                batchNoBatch.value.isNotBlank() &&
                batchStok.value > 0.0) {
                // A batch row is written only when a batch number is given and the batch stock is
                // above zero; otherwise nothing is written and no log line is printed.
                try {
                    val db = DatabaseHelper.getDatabase()
                    val batchDao = db.batchStockDao()
                    val nowMs = System.currentTimeMillis()
                    // This fresh id is replaced when the second lambda below runs. That lambda
                    // copies t's id onto the new entity, queues it for sync, clears isDeleted and
                    // takes its version from versiSetelahTombstone.
                    val batchId = UUID.randomUUID().toString()
                    // Day and month are zero-padded and the year is moved first, so the parts 5, 3
                    // and the year become year-03-05. Input without exactly three slash-separated
                    // parts is stored as typed, and a blank field becomes null.
                    val tglExpFormatted = try {
                        if (batchTglExpired.value.isNotBlank()) {
                            // Convert DD/MM/YYYY to YYYY-MM-DD for storage
                            val parts = batchTglExpired.value.split("/")
                            if (parts.size == 3) "${parts[2]}-${parts[1].padStart(2, '0')}-${parts[0].padStart(2, '0')}"
                            else batchTglExpired.value
                        } else null
                    } catch (_: Exception) { null }
                    // Keyed on (kodeBarang, noBatch, lokasi); null when the key is held by another active row
                    val batchEntity = DatabaseHelper.getDatabase().siapkanUpsertBerkunci(
                        "BatchStock",
                        listOf(
                            "kodeBarang" to finalBarang.kode,
                            "noBatch" to batchNoBatch.value.trim(),
                            "lokasi" to lokasi.value
                        ),
                        BatchStockEntity(
                            batchId,
                            finalBarang.kode,
                            batchNoBatch.value.trim(),
                            lokasi.value,
                            tglExpFormatted,
                            batchStok.value,
                            0,
                            barang.value.hpp ?: 0.0,
                            nowMs,
                            0
                        ),
                        { it.id },
                        { e, t ->
                            e.copy(
                                id = t.id,
                                syncStatus = 0,
                                rowVersion = versiSetelahTombstone(e.rowVersion, t),
                                isDeleted = 0
                            )
                        },
                        true
                    )
                    // A skipped batch does not fail the save; the success toast still follows.
                    if (batchEntity == null) {
                        println("[BarangScreen] BatchStock ${batchNoBatch.value} dilewati: kuncinya dipakai baris aktif lain")
                    } else {
                        batchDao.upsert(batchEntity)
                        println("[BarangScreen] BatchStock saved: ${batchNoBatch.value}, stok=${batchStok.value}, lokasi=${lokasi.value}")
                    }
                } catch (e: Exception) {
                    println("Error saving batchStock: ${e.message}")
                }
            }

            // ── BarangFarmasi save (owned by BarangScreen) ──
            // Dihapus ketika semua field farmasi kosong.
            if (currentTipeUsaha == "APOTEK") {
                try {
                    val db = DatabaseHelper.getDatabase()
                    val farmDao = db.barangFarmasiDao()
                    val kat = farmasiKategori.value
                    val bentuk = farmasiBentuk.value
                    val indikasiVal = farmasiIndikasi.value
                    val komposisiVal = farmasiKomposisi.value
                    val dosisVal = farmasiDosis.value
                    val aturanVal = farmasiAturanPakai.value
                    val noRegVal = farmasiNoRegBpom.value
                    val hetVal = farmasiHet.value
                    val kemasanVal = farmasiKemasan.value
                    val semuaKosong = kat == null && bentuk == null
                            && indikasiVal.isBlank() && komposisiVal.isBlank()
                            && dosisVal.isBlank() && aturanVal.isBlank()
                            && noRegVal.isBlank() && hetVal.isBlank()
                            && kemasanVal == null
                    // All nine pharmacy fields empty means the row for this code is deleted rather
                    // than stored as an empty record.
                    if (semuaKosong) {
                        farmDao.deleteByBarang(finalBarang.kode)
                    } else {
                        // Deterministic id per kode barang
                        val eid = "BF-${finalBarang.kode}"
                        // Because the id is built from the code, repeated saves overwrite one row
                        // per product. Blank text fields are stored as null. HET has its commas
                        // stripped before parsing, so "12,500" becomes 12500.0, and text that
                        // still fails to parse becomes null.
                        farmDao.upsert(
                            BarangFarmasiEntity(
                                eid,
                                finalBarang.kode,
                                kat,
                                bentuk,
                                indikasiVal.ifBlank { null },
                                komposisiVal.ifBlank { null },
                                dosisVal.ifBlank { null },
                                aturanVal.ifBlank { null },
                                noRegVal.ifBlank { null },
                                hetVal.replace(",", "").toDoubleOrNull(),
                                kemasanVal,
                                System.currentTimeMillis(),
                                0,
                                0,
                                null,
                                null
                            )
                        )
                    }

                    // Refresh the local farmasi map so UI state stays consistent.
                    val refreshed = try {
                        // The whole table is reread, not just this product. A read failure yields
                        // an empty map, which clears the map held in the UI state.
                        db.barangFarmasiDao().selectAll().associateBy { it.kodeBarang }
                    } catch (_: Exception) { emptyMap() }
                    farmasiMap.value = refreshed
                    println("[BarangScreen] BarangFarmasi saved for ${finalBarang.kode}")
                } catch (e: Exception) {
                    println("Error saving farmasi: ${e.message}")
                }
            }

            // This success state is reached even when any of the guarded side writes above has
            // failed.
            toastLevel.value = ToastLevel.Success
            scope.launch { showSavedSnackbar(snackbarHostState) }
            // After the first save the form acts as an edit, so a second press reuses the same id
            // and created_at and skips the item-limit check.
            isEdit.value = true
            // This writes the generated id and timestamps back into the form.
            barang.value = finalBarang
            if (formDiSheet) {
                showFormBarang.value = false
            }

            // Reload the list and notify the caller in the background
            scope.launch {
                // This runs after the state updates above, and onResult receives its value from
                // reloadBarangList.
                reloadBarangList(loadBarangList, onResult, barangRepo, finalBarang)
            }
        } catch (e: KodeSudahDipakaiException) {
            // The form state is not changed here, so the form stays open in its previous mode and
            // the UI can read the clash from kodeBentrok.
            kodeBentrok.value = e
            toastLevel.value = ToastLevel.Warning
            scope.launch { showKodeBentrokSnackbar(snackbarHostState, e) }
        } catch (e: Exception) {
            toastLevel.value = ToastLevel.Danger
            scope.launch { showSaveErrorSnackbar(snackbarHostState, e) }
        }
    }

}
