/*
 * Stand-in for the sync server, which is not part of this project. It replaces the network push the
 * app makes to that server: pushed rows are appended, one line each, to sync-server.log in the data
 * folder, and the answer is how many rows were accepted.
 */
package snr.keikopos.stubs

import snr.keikopos.db.DatabaseHelper
import java.io.File
import java.util.Base64

object SyncServerStub {
    private val log get() = File(DatabaseHelper.dataDir, "sync-server.log")

    /** Stores the rows of [tabel] (column name to value) and answers how many it accepted. */
    @Synchronized
    fun terima(tabel: String, baris: List<Map<String, Any?>>): Int {
        log.appendText(baris.joinToString("") { kolom ->
            tabel + kolom.entries.joinToString("") { (k, v) ->
                "\t$k=" + (if (v is ByteArray) Base64.getEncoder().encodeToString(v) else v.toString()).replace('\n', ' ')
            } + "\n"
        })
        return baris.size
    }

    /** How many rows the server holds. */
    @Synchronized
    fun jumlahBaris(): Int = if (log.exists()) log.useLines { it.count() } else 0
}
