package snr.keikopos

/** The platform this build runs on. */
class Platform(val name: String)

fun getPlatform(): Platform = Platform("Desktop ${System.getProperty("os.name")}")
