-- KeikoPOS local database. Run at every start; every statement is idempotent.
CREATE TABLE IF NOT EXISTS Perusahaan (
    id TEXT PRIMARY KEY,
    nama TEXT NOT NULL,
    tipeUsaha TEXT,
    pkp INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS HakAkses (
    id TEXT PRIMARY KEY,
    level TEXT NOT NULL UNIQUE,
    menus TEXT NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS User (
    id TEXT PRIMARY KEY,
    userName TEXT NOT NULL UNIQUE,
    password TEXT NOT NULL,
    level TEXT NOT NULL,
    perusahaanId TEXT
);
CREATE TABLE IF NOT EXISTS Lokasi (
    id TEXT PRIMARY KEY,
    kode TEXT NOT NULL,
    nama TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS Barang (
    id TEXT PRIMARY KEY,
    kode TEXT NOT NULL,
    nama TEXT NOT NULL,
    satuan TEXT,
    kategori TEXT,
    harga REAL NOT NULL DEFAULT 0,
    hpp REAL,
    gambarPath TEXT,
    created_at TEXT,
    updated_at TEXT,
    updated_by TEXT,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    isDeleted INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Stok (
    kodeBarang TEXT NOT NULL,
    lokasi TEXT NOT NULL DEFAULT '',
    stokAwal REAL NOT NULL DEFAULT 0,
    stok REAL NOT NULL DEFAULT 0,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (kodeBarang, lokasi)
);
DROP VIEW IF EXISTS v_Barang;
CREATE VIEW v_Barang AS
    SELECT b.id, b.kode, b.nama, b.satuan, b.kategori, b.harga, b.hpp, b.gambarPath, b.created_at,
           COALESCE((SELECT SUM(s.stok) FROM Stok s WHERE s.kodeBarang = b.kode), 0) AS stok
    FROM Barang b WHERE b.isDeleted = 0;
CREATE TABLE IF NOT EXISTS BarangRestoran (
    id TEXT PRIMARY KEY,
    kodeBarang TEXT NOT NULL,
    image BLOB,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    isDeleted INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS CustomerType (
    id TEXT PRIMARY KEY,
    nama TEXT NOT NULL,
    isActive INTEGER NOT NULL DEFAULT 1
);
CREATE TABLE IF NOT EXISTS BarangHargaCustomer (
    id TEXT PRIMARY KEY,
    kodeBarang TEXT NOT NULL,
    customerTypeId TEXT NOT NULL,
    customerTypeNama TEXT,
    harga REAL NOT NULL DEFAULT 0,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    isDeleted INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS BatchStock (
    id TEXT PRIMARY KEY,
    kodeBarang TEXT NOT NULL,
    noBatch TEXT NOT NULL,
    lokasi TEXT NOT NULL DEFAULT '',
    tglExpired TEXT,
    stok REAL NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0,
    hpp REAL NOT NULL DEFAULT 0,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    isDeleted INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS BarangFarmasi (
    id TEXT PRIMARY KEY,
    kodeBarang TEXT NOT NULL,
    kategori TEXT,
    bentuk TEXT,
    indikasi TEXT,
    komposisi TEXT,
    dosis TEXT,
    aturanPakai TEXT,
    noRegBpom TEXT,
    het REAL,
    kemasan TEXT,
    rowVersion INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0,
    isDeleted INTEGER NOT NULL DEFAULT 0,
    createdBy TEXT,
    updatedBy TEXT
);
CREATE TABLE IF NOT EXISTS BoundedDevice (
    id TEXT PRIMARY KEY,
    deviceId TEXT NOT NULL,
    terminalId TEXT NOT NULL,
    deviceType TEXT,
    hardwareId TEXT,
    isGuest INTEGER NOT NULL DEFAULT 0,
    requestedAt INTEGER NOT NULL DEFAULT 0,
    syncStatus INTEGER NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Ticket (
    id TEXT PRIMARY KEY,
    noNota TEXT NOT NULL,
    tanggal TEXT NOT NULL,
    dpp REAL NOT NULL DEFAULT 0,
    ppn REAL NOT NULL DEFAULT 0,
    total REAL NOT NULL DEFAULT 0,
    userName TEXT
);
CREATE TABLE IF NOT EXISTS TicketItem (
    id TEXT PRIMARY KEY,
    ticketId TEXT NOT NULL,
    kodeBarang TEXT NOT NULL,
    namaBarang TEXT NOT NULL,
    qty REAL NOT NULL DEFAULT 0,
    harga REAL NOT NULL DEFAULT 0,
    subTotal REAL NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS Pembelian (
    id TEXT PRIMARY KEY,
    noNota TEXT NOT NULL,
    tanggal TEXT NOT NULL,
    supplier TEXT,
    dpp REAL NOT NULL DEFAULT 0,
    ppn REAL NOT NULL DEFAULT 0,
    total REAL NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS VoidLog (
    id TEXT PRIMARY KEY,
    tanggal TEXT NOT NULL,
    noNota TEXT NOT NULL,
    namaBarang TEXT NOT NULL,
    qty REAL NOT NULL DEFAULT 0,
    nilai REAL NOT NULL DEFAULT 0,
    userName TEXT,
    alasan TEXT
);
CREATE TABLE IF NOT EXISTS DiskonOverride (
    id TEXT PRIMARY KEY,
    tanggal TEXT NOT NULL,
    noNota TEXT NOT NULL,
    namaBarang TEXT NOT NULL,
    hargaNormal REAL NOT NULL DEFAULT 0,
    diskon REAL NOT NULL DEFAULT 0,
    userName TEXT,
    alasan TEXT
);
CREATE TABLE IF NOT EXISTS Jurnal (
    id TEXT PRIMARY KEY,
    tanggal TEXT NOT NULL,
    noJurnal TEXT NOT NULL,
    akun TEXT NOT NULL,
    keterangan TEXT,
    debit REAL NOT NULL DEFAULT 0,
    kredit REAL NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS BarangUnit (
    id TEXT PRIMARY KEY,
    kodeBarang TEXT NOT NULL,
    noSeri TEXT NOT NULL
);
CREATE TABLE IF NOT EXISTS Spk (
    id TEXT PRIMARY KEY,
    noSpk TEXT NOT NULL,
    tanggal TEXT NOT NULL
);

-- What a first start needs to sign in: one company, one level with its menu keys, one user.
INSERT OR IGNORE INTO Perusahaan (id, nama, tipeUsaha, pkp) VALUES ('P1', 'Toko Keiko', 'RETAIL', 0);
INSERT OR IGNORE INTO HakAkses (id, level, menus) VALUES ('HA-ADMIN', 'ADMIN',
    'Barang,Perusahaan,LSCustomReport,LPenjualan,LSJualSummary,LSJualDetail,LSJualBarang,LSJualNota,LSJualCustomer,LSJualPayment,LSJualTop,LSJualUser,SalesOrder,Penggunaan,LPembelian,LSBeliBarang,LSBeliNota,LSBeliSupplier,LStock,LPenyesuaian,LSStokStatus,LaporanFarmak,Sipnap,Rekanan,BOM,SPK,ServiceTicket,LCustomer,LPiutang,LSPiutangDaftar,LSupplier,LHutang,LSHutangDaftar,ByOperasional,LReturJual,LReturBeli,CoA,Neraca,LabaRugi,BukuBesar,JurnalList');
INSERT OR IGNORE INTO User (id, userName, password, level, perusahaanId) VALUES ('U1', 'admin', 'admin', 'ADMIN', 'P1');
