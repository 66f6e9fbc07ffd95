/*
 * Declares the report sidebar as a fixed, ordered catalogue of groups, each holding report items,
 * and derives from it a set of every item title. Groups and items can carry lists of string keys
 * under needsMenus, and some groups also set category lists or boolean switches. This file only
 * declares the data; nothing here reads needsMenus, kategoriAktif, kategoriLebarAktif or the
 * flags. The title set is computed from the list, so both stay in step whenever an item is added,
 * renamed or removed.
 */
package snr.keikopos.feature.sections.home_android

/**
 * The order of groups, and of items inside each group, is the order this list holds, from "Laporan
 * Kustom" down to "PPN". Arguments left out, such as needsMenus on the "Produk" group or on the
 * "Farmasi" items, take whatever defaults the constructors define. The same key is often shared by
 * several items: for example, "LSJualTop" backs five "Penjualan" items and also "Menu Terlaris". A
 * group's own keys are separate strings from its items' keys and need not match them. For example,
 * the "Stok" group lists "LStock" and "LPenyesuaian", while most of its items use "LSStokStatus".
 */
val LAPORAN_SIDEBAR: List<LaporanSidebarGrup> = listOf(
    LaporanSidebarGrup(
        title = "Laporan Kustom",
        items = listOf(LaporanSidebarItem("Custom Report", needsMenus = listOf("LSCustomReport")))
    ),
    LaporanSidebarGrup(
        title = "Produk",
        items = listOf(LaporanSidebarItem("Daftar Produk"))
    ),  
    LaporanSidebarGrup(
        title = "Penjualan",
        needsMenus = listOf("LPenjualan"),
        items = listOf(
            LaporanSidebarItem("Ringkasan Penjualan", needsMenus = listOf("LSJualSummary")),
            LaporanSidebarItem("Ringkasan Penjualan Tanpa Detail", needsMenus = listOf("LSJualSummary")),
            LaporanSidebarItem("Ringkasan Penjualan Dengan Detail", needsMenus = listOf("LSJualDetail")),
            LaporanSidebarItem("Rekap per Barang", needsMenus = listOf("LSJualBarang")),
            LaporanSidebarItem("Rekap per Nota", needsMenus = listOf("LSJualNota")),
            LaporanSidebarItem("Rekap per Customer", needsMenus = listOf("LSJualCustomer")),
            LaporanSidebarItem("Cara Bayar", needsMenus = listOf("LSJualPayment")),
            LaporanSidebarItem("Transaksi Tukar Point", needsMenus = listOf("LSJualPayment")),
            LaporanSidebarItem("Penjualan per Tipe Customer", needsMenus = listOf("LSJualCustomer")),
            LaporanSidebarItem("Produk Terlaris", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penjualan Per Item", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penjualan per Customer", needsMenus = listOf("LSJualCustomer")),
            LaporanSidebarItem("Sales Sumaries (Item & Kategori)", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penjualan Bulanan per Tahun", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penjualan Harian per Bulan", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penjualan per User", needsMenus = listOf("LSJualUser")),
            LaporanSidebarItem("Penjualan & Stok", needsMenus = listOf("LSJualBarang"))
        )
    ),
    LaporanSidebarGrup(
        title = "Sales Order",
        needsMenus = listOf("SalesOrder"),
        items = listOf(
            LaporanSidebarItem("Daftar Sales Order", needsMenus = listOf("SalesOrder")),
            LaporanSidebarItem("Sales Order Belum Terkirim", needsMenus = listOf("SalesOrder")),
            LaporanSidebarItem("Rekap SO per Salesman", needsMenus = listOf("SalesOrder"))
        )
    ),
    LaporanSidebarGrup(
        title = "F&B / Restoran",
        kategoriAktif = listOf("F&B"),
        needsMenus = listOf("LPenjualan"),
        items = listOf(
            LaporanSidebarItem("Penjualan per Meja", needsMenus = listOf("LSJualNota")),
            LaporanSidebarItem("Penjualan per Tipe Order", needsMenus = listOf("LSJualNota")),
            LaporanSidebarItem("Penjualan per Pelayan", needsMenus = listOf("LSJualUser")),
            LaporanSidebarItem("Menu Terlaris", needsMenus = listOf("LSJualTop")),
            LaporanSidebarItem("Penggunaan Stok", needsMenus = listOf("Penggunaan")),
            LaporanSidebarItem("Hutang Pajak & Servis", needsMenus = listOf("LPenjualan"))
        )
    ),
    LaporanSidebarGrup(
        title = "Pembelian",
        needsMenus = listOf("LPembelian"),
        items = listOf(
            LaporanSidebarItem("Pembelian per Barang", needsMenus = listOf("LSBeliBarang")),
            LaporanSidebarItem("Pembelian per Nota", needsMenus = listOf("LSBeliNota")),
            LaporanSidebarItem("Pembelian per Supplier", needsMenus = listOf("LSBeliSupplier")),
            LaporanSidebarItem("Pembelian per Supplier/Batch", needsMenus = listOf("LSBeliSupplier"))
        )
    ),
    LaporanSidebarGrup(
        title = "Stok",
        needsMenus = listOf("LStock", "LPenyesuaian"),
        items = listOf(
            LaporanSidebarItem("Stok", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Nilai Stok", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Stok per Supplier", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Perhitungan Stok", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Opname", needsMenus = listOf("LStock")),
            LaporanSidebarItem("Mutasi Stok", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Mutasi Stok Detail", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Kartu Stok", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Stok per Varian", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Barang Tidak Bergerak", needsMenus = listOf("LSStokStatus"))
        )
    ),
    LaporanSidebarGrup(
        title = "Farmasi",
        kategoriAktif = listOf("APOTEK"),
        needsMenus = listOf("LaporanFarmak"),
        items = listOf(
            LaporanSidebarItem("Stok per Kategori"),
            LaporanSidebarItem("Stok per Batch"),
            LaporanSidebarItem("Kartu Stok Batch"),
            LaporanSidebarItem("Segera Kadaluarsa"),
            LaporanSidebarItem("Kadaluarsa")
        )
    ),
    LaporanSidebarGrup(
        title = "Resep",
        kategoriAktif = listOf("APOTEK"),
        items = listOf(
            LaporanSidebarItem("Resep per Periode"),
            LaporanSidebarItem("Penjualan per Kategori Obat")
        )
    ),
    LaporanSidebarGrup(
        title = "SIPNAP (Narkotika/Psikotropika)",
        kategoriAktif = listOf("APOTEK"),
        needsMenus = listOf("Sipnap"),
        items = listOf(
            LaporanSidebarItem("Rekap Narkotika/Psikotropika", needsMenus = listOf("Sipnap")),
            LaporanSidebarItem("Laporan Pasien NAFZA", needsMenus = listOf("Sipnap"))
        )
    ),
    LaporanSidebarGrup(
        title = "Stok Unit",
        kategoriLebarAktif = listOf("F&B"),
        dariImport = true,
        needsMenus = listOf("LStock"),
        items = listOf(
            LaporanSidebarItem("Laporan Stok Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Riwayat Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Umur Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Stok Unit per Lokasi", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Pembelian Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Mutasi Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Kartu Unit", needsMenus = listOf("LSStokStatus")),
            LaporanSidebarItem("Penjualan Unit", needsMenus = listOf("LSJualBarang")),
            LaporanSidebarItem("Unit WIP", needsMenus = listOf("Rekanan")),
            LaporanSidebarItem("HPP Produk Jadi", needsMenus = listOf("BOM"))
        )
    ),
    LaporanSidebarGrup(
        title = "",
        showTrendAR = true,
        dariEkspor = true,
        needsMenus = listOf("SPK", "BOM"),
        items = listOf(
            LaporanSidebarItem("BOM", needsMenus = listOf("BOM")),
            LaporanSidebarItem("SPK", needsMenus = listOf("SPK")),
            LaporanSidebarItem("Biaya Produksi", needsMenus = listOf("SPK")),
            LaporanSidebarItem("Utang Jasa Rekanan", needsMenus = listOf("SPK")),
            LaporanSidebarItem("Selisih Harga Serah & Terima", needsMenus = listOf("SPK")),
            LaporanSidebarItem("Rekanan Lengkap", needsMenus = listOf("SPK"))
        )
    ),
    LaporanSidebarGrup(
        title = "Bengkel / Servis",
        kategoriAktif = listOf("BENGKEL", "ELEKTRONIK"),
        needsMenus = listOf("ServiceTicket"),
        items = listOf(
            LaporanSidebarItem("Servis per Perangkat", needsMenus = listOf("ServiceTicket")),
            LaporanSidebarItem("Spare Part Terpakai", needsMenus = listOf("ServiceTicket")),
            LaporanSidebarItem("Produktivitas Teknisi", needsMenus = listOf("ServiceTicket")),
            LaporanSidebarItem("Servis per Status", needsMenus = listOf("ServiceTicket"))
        )
    ),
    LaporanSidebarGrup(
        title = "Customer",
        needsMenus = listOf("LCustomer", "LPiutang"),
        items = listOf(
            LaporanSidebarItem("Daftar Customer", needsMenus = listOf("LCustomer")),
            LaporanSidebarItem("Daftar Piutang", needsMenus = listOf("LSPiutangDaftar")),
            LaporanSidebarItem("Penerimaan Piutang", needsMenus = listOf("LPiutang")),
            LaporanSidebarItem("Piutang Jatuh Tempo", needsMenus = listOf("LSPiutangDaftar")),
            LaporanSidebarItem("Kartu Piutang", needsMenus = listOf("LSPiutangDaftar")),
            LaporanSidebarItem("Kartu Point", needsMenus = listOf("LCustomer"))
        )
    ),
    LaporanSidebarGrup(
        title = "Supplier",
        needsMenus = listOf("LSupplier", "LHutang"),
        items = listOf(
            LaporanSidebarItem("Daftar Supplier", needsMenus = listOf("LSupplier")),
            LaporanSidebarItem("Daftar Hutang", needsMenus = listOf("LSHutangDaftar")),
            LaporanSidebarItem("Pembayaran Hutang", needsMenus = listOf("LHutang")),
            LaporanSidebarItem("Hutang Jatuh Tempo", needsMenus = listOf("LSHutangDaftar")),
            LaporanSidebarItem("Kartu Hutang", needsMenus = listOf("LSHutangDaftar"))
        )
    ),
    LaporanSidebarGrup(
        title = "Lainnya",
        needsMenus = listOf("ByOperasional", "LReturJual", "LReturBeli", "LPenjualan"),
        items = listOf(
            LaporanSidebarItem("Biaya Operasional", needsMenus = listOf("ByOperasional")),
            LaporanSidebarItem("Retur Jual", needsMenus = listOf("LReturJual")),
            LaporanSidebarItem("Retur Beli", needsMenus = listOf("LReturBeli")),
            LaporanSidebarItem("Log Void", needsMenus = listOf("LPenjualan")),
            LaporanSidebarItem("Diskon Override", needsMenus = listOf("LPenjualan"))
        )
    ),
    LaporanSidebarGrup(
        title = "Akuntansi",
        needsMenus = listOf("CoA", "Neraca"),
        items = listOf(
            LaporanSidebarItem("Neraca - Skontro", needsMenus = listOf("Neraca")),
            LaporanSidebarItem("Neraca - Staffel", needsMenus = listOf("Neraca")),
            LaporanSidebarItem("Neraca - Mutasi", needsMenus = listOf("Neraca")),
            LaporanSidebarItem("Laba Rugi", needsMenus = listOf("LabaRugi")),
            LaporanSidebarItem("Buku Besar", needsMenus = listOf("BukuBesar")),
            LaporanSidebarItem("Arus Kas", needsMenus = listOf("Neraca")),     
            LaporanSidebarItem("Laba Rugi Multi-Bulan", needsMenus = listOf("LabaRugi")),
            LaporanSidebarItem("Perubahan Modal", needsMenus = listOf("Neraca")),
            LaporanSidebarItem("Jurnal List", needsMenus = listOf("JurnalList"))
        )
    ),

    LaporanSidebarGrup(
        title = "PPN",
        dariPpn = true,
        needsMenus = listOf("LPenjualan", "LPembelian"),
        items = listOf(
            LaporanSidebarItem("PPN Keluaran", needsMenus = listOf("LPenjualan")),
            LaporanSidebarItem("PPN Masukan", needsMenus = listOf("LPembelian"))
        )
    ),

    
)

/**
 * Flattens the items group by group and collects only their titles, so group titles are not
 * included unless an item has the same text. "Stok" is present because it is an item title, but
 * "Produk" is not. toSet keeps the first occurrence in the flattened order and drops any repeated
 * title, and lookups are exact, case-sensitive string matches. This property must stay declared
 * after LAPORAN_SIDEBAR, because top-level properties in a file are initialised in textual order.
 * If it came first, the list it reads would not yet be initialised.
 */
val JUDUL_LAPORAN_SIDEBAR: Set<String> = LAPORAN_SIDEBAR.flatMap { it.items.map { i -> i.title } }.toSet()
