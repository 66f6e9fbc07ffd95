package snr.keikopos.util

object DateTimeUtils {
    fun getCurrentDateTimeString(): String = TODO()
}
