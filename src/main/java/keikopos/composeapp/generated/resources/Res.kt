package keikopos.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource

object Res { object drawable }
val Res.drawable.QRIS: DrawableResource get() = TODO()
