package snr.keikopos.theme

import androidx.compose.ui.graphics.Color

/** Isian yang tegas: warna yang sama, tanpa transparansi. */
fun isianTegas(warna: Color): Color = warna.copy(alpha = 1f)
