// Written by hand: the Compose resources plugin that generates these accessors does not run under
// Maven. Each accessor points at a file under src/main/resources/composeResources.
@file:OptIn(InternalResourceApi::class)

package keikopos.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

object Res { object drawable }

private fun drawable(nama: String) = DrawableResource(
    "drawable:$nama",
    setOf(ResourceItem(emptySet(), "composeResources/keikopos.composeapp.generated.resources/drawable/$nama.png", -1, -1))
)

val Res.drawable.QRIS: DrawableResource by lazy { drawable("QRIS") }
val Res.drawable.nav_home: DrawableResource by lazy { drawable("nav_home") }
val Res.drawable.nav_dashboard: DrawableResource by lazy { drawable("nav_dashboard") }
val Res.drawable.nav_master_data: DrawableResource by lazy { drawable("nav_master_data") }
val Res.drawable.nav_transaksi: DrawableResource by lazy { drawable("nav_transaksi") }
val Res.drawable.nav_tools: DrawableResource by lazy { drawable("nav_tools") }
val Res.drawable.nav_laporan: DrawableResource by lazy { drawable("nav_laporan") }
