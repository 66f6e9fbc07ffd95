package snr.keikopos.db

import snr.keikopos.services.BackgroundSyncManager
import java.io.File
import java.sql.DriverManager

object DatabaseHelper {
    private var db: KeikoDatabase? = null

    /** Folder of the open database; the sync server stand-in keeps its log there too. */
    lateinit var dataDir: File
        private set

    /** Opens (and creates) keikopos.db in [dataDir] and runs schema.sql. Called again, it switches folders. */
    @Synchronized
    fun init(dataDir: File) {
        db?.close()
        dataDir.mkdirs()
        val conn = DriverManager.getConnection("jdbc:sqlite:" + File(dataDir, "keikopos.db").path)
        val schema = javaClass.getResource("/schema.sql")!!.readText()
        // schema.sql has no triggers, so every ';' ends a statement.
        conn.createStatement().use { st ->
            schema.lines().filterNot { it.trimStart().startsWith("--") }.joinToString("\n")
                .split(';').filter { it.isNotBlank() }.forEach { st.execute(it) }
        }
        db = KeikoDatabase(conn)
        this.dataDir = dataDir
        BackgroundSyncManager.databaseDiganti()
    }

    fun getDatabase(): KeikoDatabase = db ?: error("DatabaseHelper.init belum dipanggil")
}
