package snr.keikopos.db

import java.io.File

object DatabaseHelper {
    /** Opens (and creates) keikopos.db in [dataDir] and runs schema.sql. */
    fun init(dataDir: File) { TODO() }
    fun getDatabase(): KeikoDatabase = TODO()
}
