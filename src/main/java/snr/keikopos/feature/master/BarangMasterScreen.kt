/*
 * Lists master items with a case-insensitive search on code or name, and opens an add or edit
 * dialog for them. BarangScreen loads items, active customer types, locations and, for an APOTEK
 * company, pharmacy details once on entry. buka turns a selected row into a fresh FormBarang
 * holding every editable value, and IsiForm edits that holder field by field. Saving passes those
 * holders, with the list loader, the selection callback, the code-clash state and the
 * upgrade-dialog state, to BarangScreenSaveBarang. Internal helpers at the end scale an image to
 * JPEG bytes, show result snackbars and reload the list after a save.
 */
package snr.keikopos.feature.master

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.data.StokAwalStatus
import snr.keikopos.db.DatabaseHelper
import snr.keikopos.db.entities.BarangFarmasiEntity
import snr.keikopos.db.entities.CustomerTypeEntity
import snr.keikopos.db.entities.LokasiEntity
import snr.keikopos.global.*
import snr.keikopos.models.BarangModel
import snr.keikopos.models.v_BarangModel
import snr.keikopos.shared.repository.BarangRepository
import snr.keikopos.shared.repository.KodeSudahDipakaiException
import snr.keikopos.shared.repository.RepositorySwitcher
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import snr.keikopos.feature.master.`ComposableSingletons$BarangScreenKt` as S

/**
 * Fixed choices for the APOTEK fields. Each value is also its own dropdown label, and a stored
 * value outside these lists still shows as raw text.
 */
private val KATEGORI_FARMASI = listOf("Obat Bebas", "Obat Bebas Terbatas", "Obat Keras", "Narkotika", "Psikotropika", "Jamu", "Suplemen", "Alat Kesehatan")
private val BENTUK_FARMASI = listOf("Tablet", "Kapsul", "Sirup", "Salep", "Krim", "Tetes", "Injeksi", "Serbuk")
private val KEMASAN_FARMASI = listOf("Strip", "Blister", "Botol", "Box", "Tube", "Sachet", "Ampul", "Vial")

/** Form state for one opening of the form; a new instance is made each time it opens. */
private class FormBarang(v: v_BarangModel?, harga: Map<String, Double>, f: BarangFarmasiEntity?) {
    val isEdit = mutableStateOf(v != null)
    // Copies the list row into an editable BarangModel; a new item starts from the defaults of
    // BarangModel().
    val barang = mutableStateOf(v?.let { BarangModel(it.id, it.kode, it.nama, it.satuan, it.kategori, it.harga, it.hpp, it.gambarPath, it.created_at) } ?: BarangModel())
    val additionalPrices = mutableStateOf(harga)
    // Opening stock and the batch fields start at zero or empty even when editing.
    val stokAwal = mutableDoubleStateOf(0.0)
    val lokasi = mutableStateOf("")
    val noBatch = mutableStateOf("")
    val batchStok = mutableDoubleStateOf(0.0)
    val tglExpired = mutableStateOf("")
    val kategori = mutableStateOf(f?.kategori)
    val bentuk = mutableStateOf(f?.bentuk)
    val indikasi = mutableStateOf(f?.indikasi.orEmpty())
    val komposisi = mutableStateOf(f?.komposisi.orEmpty())
    val dosis = mutableStateOf(f?.dosis.orEmpty())
    val aturanPakai = mutableStateOf(f?.aturanPakai.orEmpty())
    val noRegBpom = mutableStateOf(f?.noRegBpom.orEmpty())
    // HET is kept as text: 12000.0 becomes "12000", and 12.5 stays "12.5".
    val het = mutableStateOf(f?.het?.let(::angka).orEmpty())
    val kemasan = mutableStateOf(f?.kemasan)
    // Holds the code clash that the form shows under Kode; editing the code clears it.
    val kodeBentrok = mutableStateOf<KodeSudahDipakaiException?>(null)
}

/**
 * Whole numbers print without a fraction, as decided by d % 1 == 0.0: 5.0 gives "5", and 2.5 gives
 * "2.5".
 */
private fun angka(d: Double) = if (d % 1 == 0.0) d.toLong().toString() else d.toString()

@Composable
fun BarangScreen(onClose: () -> Unit) {
    val session: SessionManager = koinInject()
    val repo = koinInject<RepositorySwitcher>().barangRepository
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    val toastLevel = remember { mutableStateOf(ToastLevel.Success) }
    // Empty when there is no current company, which hides both the F&B and APOTEK fields and skips
    // loading pharmacy data.
    val tipe = session.currentPerusahaan?.tipeUsaha ?: ""
    var list by remember { mutableStateOf(emptyList<v_BarangModel>()) }
    var query by remember { mutableStateOf("") }
    var selected by remember { mutableStateOf<String?>(null) }
    var customerTypes by remember { mutableStateOf(emptyList<CustomerTypeEntity>()) }
    var lokasiList by remember { mutableStateOf(emptyList<LokasiEntity>()) }
    val farmasiMap = remember { mutableStateOf(emptyMap<String, BarangFarmasiEntity>()) }
    val showForm = remember { mutableStateOf(false) }
    // A placeholder until buka replaces it; the dialog reads it only while showForm is true.
    var form by remember { mutableStateOf(FormBarang(null, emptyMap(), null)) }
    val showUpgradeDialog = remember { mutableStateOf(false) }
    val upgradeMessage = remember { mutableStateOf("") }
    // Also passed to the save step, so the same function fills the list on entry and refreshes it
    // after saving.
    val loadBarangList: suspend () -> Unit = { list = repo.getVBarangList() }

    // Keyed on Unit, so it runs once per entry. buka reads customerTypes and farmasiMap, so a form
    // opened before this finishes gets no stored customer prices or pharmacy data.
    LaunchedEffect(Unit) {
        loadBarangList()
        val db = DatabaseHelper.getDatabase()
        customerTypes = db.customerTypeDao().selectAllActive()
        lokasiList = db.lokasiDao().selectAll()
        // Keyed by kodeBarang so buka can look up an item's pharmacy row by its code.
        if (tipe == "APOTEK") farmasiMap.value = db.barangFarmasiDao().selectAll().associateBy { it.kodeBarang }
    }

    // Builds a new FormBarang for v, or for a new item when v is null. Stored prices drop deleted
    // rows and rows whose customer type is not among the active ones. For example, a price of 9000
    // whose type id matches the type named "Grosir" becomes "Grosir" to 9000.0. If two rows map to
    // the same name, toMap keeps the later one.
    fun buka(v: v_BarangModel?) {
        // Stored prices are keyed by the active type's name, as the form and the save expect.
        val harga = v?.let { DatabaseHelper.getDatabase().barangHargaCustomerDao().selectByKodeBarang(it.kode) }.orEmpty()
            .filter { it.isDeleted == 0 }
            .mapNotNull { h -> customerTypes.firstOrNull { it.id == h.customerTypeId }?.let { it.nama to h.harga } }
            .toMap()
        // A fresh holder on each opening discards any unsaved edits from the previous one.
        form = FormBarang(v, harga, v?.let { farmasiMap.value[it.kode] })
        showForm.value = true
    }

    // Matching ignores case, and an empty query matches every item.
    val shown = list.filter { it.kode.contains(query, true) || it.nama.contains(query, true) }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Barang", style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                S.`lambda$-1227236268`(this)
                Button({ buka(null) }) { Text("Tambah") }
                CustomIconButton(Icons.Default.Close, onClose, contentDescription = "Tutup")
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                CustomInput(query, { query = it }, "Cari kode atau nama", Modifier.weight(1f))
                S.`lambda$-833061576`()
            }
            LazyColumn(Modifier.weight(1f)) {
                if (shown.isEmpty()) item(content = S.`lambda$1916562429`)
                // Items are keyed by id, so ids in the list must be unique for LazyColumn.
                items(shown, key = { it.id }) { b ->
                    Row(
                        Modifier.fillMaxWidth()
                            .background(if (b.id == selected) MaterialTheme.colorScheme.secondaryContainer else MaterialTheme.colorScheme.surface)
                            .clickable { selected = b.id; buka(b) }
                            .padding(8.dp)
                    ) {
                        Text(b.kode, Modifier.width(120.dp))
                        Text(b.nama, Modifier.weight(1f))
                        // Grouped with the default locale's separators and no decimals, unlike the
                        // report formatter.
                        Text("%,.0f".format(b.harga), Modifier.width(120.dp))
                        Text("Stok ${angka(b.stok)}", Modifier.width(100.dp))
                    }
                }
            }
        }
        SnackbarHost(snackbar, Modifier.align(Alignment.BottomCenter)) { CustomToastSnackbar(it, toastLevel.value) }
    }

    if (showForm.value) {
        // Reads the current holder once per composition, so the confirm lambda saves the same form
        // the dialog shows.
        val f = form
        CustomDialog(
            title = if (f.isEdit.value) "Ubah Barang" else "Tambah Barang",
            onConfirm = {
                scope.launch {
                    // Every form holder goes to BarangScreenSaveBarang, together with showForm,
                    // loadBarangList, the selection callback and kodeBentrok. Its result is
                    // invoked at once inside the launched coroutine.
                    BarangScreenSaveBarang(
                        session, snackbar, repo, tipe, scope, true, toastLevel, f.isEdit, upgradeMessage, showUpgradeDialog,
                        f.barang, f.additionalPrices, f.stokAwal, f.lokasi, f.noBatch, f.batchStok, f.tglExpired,
                        f.kategori, f.bentuk, f.indikasi, f.komposisi, f.dosis, f.aturanPakai, f.noRegBpom, f.het, f.kemasan,
                        farmasiMap, showForm, loadBarangList, { selected = it.id }, f.kodeBentrok
                    )()
                }
            },
            onDismiss = { showForm.value = false },
            confirmText = "Simpan",
            dismissOnClickOutside = false,
        ) { IsiForm(f, tipe, StokAwalStatus.bisaDiubah(session.stokAwalStatus), customerTypes, lokasiList) }
    }

    // In the shown code, showUpgradeDialog and upgradeMessage change only through the save step
    // they are passed to and through this dialog's buttons, which close it.
    if (showUpgradeDialog.value) {
        CustomDialog(
            title = "Upgrade Paket",
            onConfirm = { showUpgradeDialog.value = false },
            onDismiss = { showUpgradeDialog.value = false },
            buttonCount = 1,
            dialogType = DialogType.WARNING,
        ) { Text(upgradeMessage.value) }
    }
}

@Composable
private fun IsiForm(f: FormBarang, tipe: String, stokBisa: Boolean, customerTypes: List<CustomerTypeEntity>, lokasiList: List<LokasiEntity>) {
    // Every edit writes a modified copy of b back into f.barang, so b is only this composition's
    // snapshot.
    val b = f.barang.value
    fun ubah(x: BarangModel) { f.barang.value = x }
    Column(Modifier.widthIn(min = 360.dp).heightIn(max = 520.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Changing the code clears any earlier clash, so the error line disappears.
        CustomInput(b.kode, { ubah(b.copy(kode = it)); f.kodeBentrok.value = null }, "Kode")
        f.kodeBentrok.value?.let { Text("Kode '${it.kode}' sudah dipakai barang lain", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        CustomInput(b.nama, { ubah(b.copy(nama = it)) }, "Nama")
        // An empty Satuan or Kategori is stored as null rather than "".
        CustomInput(b.satuan.orEmpty(), { ubah(b.copy(satuan = it.ifEmpty { null })) }, "Satuan")
        CustomInput(b.kategori.orEmpty(), { ubah(b.copy(kategori = it.ifEmpty { null })) }, "Kategori")
        // Clearing Harga stores 0.0, while clearing HPP stores null.
        AngkaInput("Harga", b.harga) { ubah(b.copy(harga = it ?: 0.0)) }
        AngkaInput("HPP", b.hpp) { ubah(b.copy(hpp = it)) }
        // Opening stock and location appear only when stokBisa is true. Both fields start empty
        // even when editing, and picking the none choice in Lokasi stores "".
        if (stokBisa) {
            AngkaInput("Stok Awal", null) { f.stokAwal.doubleValue = it ?: 0.0 }
            Pilihan("Lokasi", f.lokasi.value, "", S.`lambda$674025002`, lokasiList.associate { it.kode to it.nama }) { f.lokasi.value = it.orEmpty() }
        }
        // There is one price field per active customer type, keyed by the type's name. Entering
        // 9000 stores the name with 9000.0. Clearing the field, or typing text that is not a
        // number, removes the entry.
        customerTypes.forEach { t ->
            AngkaInput("Harga ${t.nama}", f.additionalPrices.value[t.nama]) {
                f.additionalPrices.value = if (it == null) f.additionalPrices.value - t.nama else f.additionalPrices.value + (t.nama to it)
            }
        }
        // The image path is asked for only when the type is F&B, and a blank path is stored as
        // null.
        if (tipe == "F&B") CustomInput(b.gambarPath.orEmpty(), { ubah(b.copy(gambarPath = it.ifBlank { null })) }, "Path Gambar")
        // The expiry date is kept exactly as typed; DD/MM/YYYY is only shown in the label.
        if (tipe == "APOTEK") {
            CustomInput(f.noBatch.value, { f.noBatch.value = it }, "No Batch")
            AngkaInput("Stok Batch", null) { f.batchStok.doubleValue = it ?: 0.0 }
            CustomInput(f.tglExpired.value, { f.tglExpired.value = it }, "Tgl Expired (DD/MM/YYYY)")
            Pilihan("Kategori Obat", f.kategori.value, null, S.`lambda$104633266`, KATEGORI_FARMASI.associateWith { it }) { f.kategori.value = it }
            Pilihan("Bentuk", f.bentuk.value, null, S.`lambda$-1848195607`, BENTUK_FARMASI.associateWith { it }) { f.bentuk.value = it }
            Pilihan("Kemasan", f.kemasan.value, null, S.`lambda$-1061844950`, KEMASAN_FARMASI.associateWith { it }) { f.kemasan.value = it }
            // Each pair ties a state holder to its label, so these six text fields share one input
            // call.
            listOf(f.indikasi to "Indikasi", f.komposisi to "Komposisi", f.dosis to "Dosis", f.aturanPakai to "Aturan Pakai", f.noRegBpom to "No. Reg BPOM", f.het to "HET")
                .forEach { (s, label) -> CustomInput(s.value, { s.value = it }, label) }
        }
    }
}

/** Number field that keeps its own text, so partial input like "12." survives typing. */
@Composable
private fun AngkaInput(label: String, nilai: Double?, onChange: (Double?) -> Unit) {
    // The text is seeded from nilai once for this field's composition, so later changes to nilai
    // do not overwrite what has been typed.
    var teks by remember { mutableStateOf(nilai?.let(::angka).orEmpty()) }
    // Commas are dropped as grouping marks, so "1,250.5" gives 1250.5. Text that does not parse,
    // including "", gives null.
    CustomInput(teks, { teks = it; onChange(it.replace(",", "").toDoubleOrNull()) }, label, keyboardOptionsValue = KeyboardOptions(keyboardType = KeyboardType.Decimal))
}

/** Dropdown of [pilihan] (value to label); [kosong] is shown for [kosongNilai], the "none" choice. */
@Composable
internal fun Pilihan(label: String, nilai: String?, kosongNilai: String?, kosong: @Composable () -> Unit, pilihan: Map<String, String>, onPilih: (String?) -> Unit) {
    // Tracks whether the menu is open; each choice closes it after calling onPilih.
    var buka by remember { mutableStateOf(false) }
    Column {
        Text(label, style = MaterialTheme.typography.labelMedium)
        Box {
            // A value missing from pilihan shows as its raw text, and a null value that is not
            // kosongNilai shows blank.
            OutlinedButton({ buka = true }) { if (nilai == kosongNilai) kosong() else Text(pilihan[nilai] ?: nilai.orEmpty()) }
            DropdownMenu(buka, { buka = false }) {
                // The none choice is always listed first and passes kosongNilai back.
                DropdownMenuItem(kosong, { onPilih(kosongNilai); buka = false })
                pilihan.forEach { (v, t) -> DropdownMenuItem({ Text(t) }, { onPilih(v); buka = false }) }
            }
        }
    }
}

/**
 * Reads an image file and returns it as JPEG bytes, scaled down to fit within maxWidth by
 * maxHeight with its aspect ratio kept. It returns null when the file cannot be read as an image.
 */
internal fun encodeImageToJpegBlob(path: String, maxWidth: Int, maxHeight: Int): ByteArray? {
    val img = runCatching { ImageIO.read(File(path)) }.getOrNull() ?: return null
    // skala is capped at 1, so small images are never enlarged. A 2000 by 1000 image with limits
    // of 800 and 800 gives min(1, 0.4, 0.8) = 0.4, so the result is 800 by 400.
    val skala = minOf(1.0, maxWidth.toDouble() / img.width, maxHeight.toDouble() / img.height)
    // Each side is at least one pixel, for very narrow images whose scaled side would round to
    // zero.
    val w = maxOf(1, (img.width * skala).toInt())
    val h = maxOf(1, (img.height * skala).toInt())
    // JPEG has no alpha: draw on a white RGB canvas.
    val out = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
    out.createGraphics().apply {
        setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
        color = Color.WHITE
        fillRect(0, 0, w, h)
        // Transparent areas come out white, because the canvas was filled before the image is
        // drawn.
        drawImage(img, 0, 0, w, h, null)
        dispose()
    }
    return ByteArrayOutputStream().also { ImageIO.write(out, "jpg", it) }.toByteArray()
}

internal suspend fun showSavedSnackbar(host: SnackbarHostState) {
    host.showSnackbar("Barang berhasil disimpan")
}

/**
 * Refreshes the screen's list, then fetches the list again from barangRepo to find the saved item
 * by id. onResult runs only if the item is found.
 */
internal suspend fun reloadBarangList(loadBarangList: suspend () -> Unit, onResult: (v_BarangModel) -> Unit, barangRepo: BarangRepository, barang: BarangModel) {
    loadBarangList()
    barangRepo.getVBarangList().firstOrNull { it.id == barang.id }?.let(onResult)
}

internal suspend fun showKodeBentrokSnackbar(host: SnackbarHostState, e: KodeSudahDipakaiException) {
    host.showSnackbar("Kode '${e.kode}' sudah dipakai barang lain")
}

internal suspend fun showSaveErrorSnackbar(host: SnackbarHostState, e: Exception) {
    host.showSnackbar("Gagal menyimpan barang: ${e.message}")
}
