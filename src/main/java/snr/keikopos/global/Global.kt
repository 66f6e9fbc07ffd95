/*
 * Shared UI parts and app-wide state for the desktop build. AppState holds the window's responsive
 * profile and the selected section as Compose state. CommonUiDimens reads that profile, so its
 * layout checks follow whatever setResponsiveProfile last stored. The composables wrap Material 3
 * parts with the app's own colours, tooltips and focus handling: Petunjuk adds a hover tooltip and
 * is reused by CustomIconButton, while CustomDialog and CustomToastSnackbar choose their icon and
 * colours from an enum level. formatDateStringRegional turns a leading ISO date into day, a short
 * month name from BULAN, and year.
 */
package snr.keikopos.global

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.TooltipArea
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SheetState
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import java.time.LocalDate
import snr.keikopos.feature.NavigationItem
import snr.keikopos.feature.help.HelpRequest

enum class ToastLevel { Success, Warning, Danger }
enum class DialogType { INFO, WARNING, CRITICAL }

/**
 * Both limits are inclusive: a width of 900.dp gives isWide true and isDesktopLayout false, while
 * 1000.dp sets both.
 */
data class ResponsiveProfile(val isWide: Boolean, val isDesktopLayout: Boolean, val isAndroid: Boolean = false, val isTabletLandscape: Boolean = false) {
    companion object {
        /** Profile of a desktop window: never Android, so tinggi plays no part. */
        fun dari(lebar: Dp, tinggi: Dp): ResponsiveProfile =
            ResponsiveProfile(isWide = lebar >= 840.dp, isDesktopLayout = lebar >= 1000.dp)
    }
}
object AppState {
    /**
     * The profile starts from a 1280 by 800 window, so reads made before the first
     * setResponsiveProfile already get the desktop layout, since 1280 >= 1000.
     */
    private val profile = mutableStateOf(ResponsiveProfile.dari(1280.dp, 800.dp))
    // Nothing on desktop opens a sub-screen, so this stays false.
    private val subScreenOpen = mutableStateOf(false)
    private val selected = mutableStateOf(NavigationItem.Home)
    /**
     * The three states are exposed read-only, so only the setters below write them, while
     * composables that read value recompose when it changes.
     */
    val responsiveProfileState: State<ResponsiveProfile> get() = profile
    val subScreenOpenState: State<Boolean> get() = subScreenOpen
    val selectedNavigationItemState: State<NavigationItem> get() = selected
    fun setResponsiveProfile(profile: ResponsiveProfile) { this.profile.value = profile }
    fun setSelectedNavigationItem(item: NavigationItem) { selected.value = item }
}
object CommonUiDimens {
    val spacingXXs: Dp = 2.dp
    val spacingSm: Dp = 8.dp
    val spacingMd: Dp = 16.dp
    /**
     * Always false under a profile built by ResponsiveProfile.dari, because that builder leaves
     * isAndroid false.
     */
    fun isAndroidPhoneLandscape(lebar: Dp, tinggi: Dp): Boolean =
        AppState.responsiveProfileState.value.isAndroid && lebar > tinggi && tinggi < 480.dp
    /**
     * This reads snapshot state, so a composable that calls it recomposes when the profile
     * changes.
     */
    fun isDesktopLayoutActive(): Boolean = AppState.responsiveProfileState.value.isDesktopLayout
}
object DesktopMetrics {
    val iconSm: Dp = 16.dp
    val iconSlot: Dp = 32.dp
}

/** Shows [teks] as a hover tooltip over [content]; without text, just the content. */
@OptIn(ExperimentalFoundationApi::class)
@Composable internal fun Petunjuk(teks: String?, content: @Composable () -> Unit) {
    // Returning content() directly skips TooltipArea entirely, so a null text adds no hover layer.
    if (teks == null) return content()
    TooltipArea(tooltip = {
        Surface(shape = RoundedCornerShape(4.dp), color = MaterialTheme.colorScheme.inverseSurface) {
            Text(teks, Modifier.padding(6.dp), MaterialTheme.colorScheme.inverseOnSurface, style = MaterialTheme.typography.labelSmall)
        }
    }, content = content)
}

@Composable fun BadgeBox(text: String, background: Color, content: Color) {
    Text(
        text, Modifier.background(background, RoundedCornerShape(6.dp)).padding(horizontal = 6.dp, vertical = 2.dp),
        content, style = MaterialTheme.typography.labelSmall, maxLines = 1,
    )
}
/**
 * A null modifier falls back to a fresh Modifier. buttonSize sizes the button and iconPadding
 * insets the icon inside it, so 40.dp with 8.dp of padding leaves a 24.dp icon.
 */
@Composable fun CustomIconButton(icon: ImageVector, onClick: () -> Unit, modifier: Modifier? = null, contentDescription: String? = null, tint: Color = LocalContentColor.current, buttonSize: Dp = 40.dp, iconPadding: Dp = 8.dp, tooltipText: String? = null) {
    Petunjuk(tooltipText) {
        IconButton(onClick, (modifier ?: Modifier).size(buttonSize)) {
            Icon(icon, contentDescription, Modifier.fillMaxSize().padding(iconPadding), tint)
        }
    }
}
/**
 * The semantics block sets a description only when one is given, so a null contentDescription
 * leaves the field's own semantics as they are.
 */
@Composable fun CustomInput(value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier = Modifier, keyboardOptionsValue: KeyboardOptions = KeyboardOptions.Default, keyboardActionsValue: KeyboardActions = KeyboardActions.Default, contentDescription: String? = null) {
    OutlinedTextField(
        value, onValueChange,
        modifier.semantics { if (contentDescription != null) this.contentDescription = contentDescription },
        label = { Text(label) }, singleLine = true,
        keyboardOptions = keyboardOptionsValue, keyboardActions = keyboardActionsValue,
    )
}
@Composable fun CustomDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit = {}, confirmText: String = "OK", dismissText: String = "Batal", buttonCount: Int = 2, dialogType: DialogType = DialogType.INFO, dismissOnBackPress: Boolean = true, dismissOnClickOutside: Boolean = true, focusRequester: FocusRequester? = null, content: @Composable () -> Unit) {
    // The level sets both the icon and the colour, and that colour is used for the icon and the
    // title alike.
    val (ikon, warna) = when (dialogType) {
        DialogType.INFO -> Icons.Default.Info to MaterialTheme.colorScheme.primary
        DialogType.WARNING -> Icons.Default.Warning to Color(0xFFB26A00)
        DialogType.CRITICAL -> Icons.Default.Error to MaterialTheme.colorScheme.error
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onConfirm) { Text(confirmText) } },
        dismissButton = if (buttonCount >= 2) ({ TextButton(onDismiss) { Text(dismissText) } }) else null,
        icon = { Icon(ikon, null, tint = warna) },
        title = { Text(title, color = warna) },
        text = {
            if (focusRequester == null) content()
            else {
                // The request goes on to the first focusable child of the content.
                Box(Modifier.focusRequester(focusRequester)) { content() }
                // Runs once, when the dialog text is first composed, after the Box that holds the
                // requester has been placed.
                LaunchedEffect(Unit) { focusRequester.requestFocus() }
            }
        },
        properties = DialogProperties(dismissOnBackPress, dismissOnClickOutside),
    )
}
@Composable fun KeikoLogo(size: Dp, fontSize: TextUnit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The corner radius is a quarter of the size and the letter is 0.6 of the size in sp, so a
        // 40.dp box gets 10.dp corners and 24.sp text.
        Box(Modifier.size(size).background(MaterialTheme.colorScheme.primary, RoundedCornerShape(size / 4)), Alignment.Center) {
            Text("K", color = MaterialTheme.colorScheme.onPrimary, fontSize = (size.value * 0.6f).sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.width(8.dp))
        Text("KeikoPOS", color = MaterialTheme.colorScheme.primary, fontSize = fontSize, fontWeight = FontWeight.Bold)
    }
}

/**
 * Both gradient containers below use this brush, so the top bar and the background blend with the
 * same two theme colours.
 */
@Composable private fun gradien() =
    Brush.verticalGradient(listOf(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.colorScheme.surface))

@Composable fun CommonTopBarGradient(modifier: Modifier = Modifier, title: @Composable () -> Unit) {
    Box(modifier.fillMaxWidth().background(gradien())) { title() }
}
@Composable fun CommonGradientBackground(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier.background(gradien())) { content() }
}
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun CommonResponsiveSheet(visible: Boolean, onDismissRequest: () -> Unit, sheetState: SheetState, modifier: Modifier = Modifier, isWideScreen: Boolean, maxWidthFraction: Float, sheetContent: @Composable ColumnScope.() -> Unit) {
    // A sheet that is not visible is not composed at all, so no ModalBottomSheet exists while it
    // is hidden.
    if (!visible) return
    ModalBottomSheet(onDismissRequest, modifier, sheetState) {
        // On wide screens the content column takes maxWidthFraction of the sheet width and is
        // centred, so 0.6 leaves 20 percent on each side.
        Column(Modifier.fillMaxWidth(if (isWideScreen) maxWidthFraction else 1f).align(Alignment.CenterHorizontally), content = sheetContent)
    }
}
@Composable fun CustomToastSnackbar(snackbarData: SnackbarData, toastLevel: ToastLevel) {
    val (latar, teks) = when (toastLevel) {
        ToastLevel.Success -> Color(0xFF2E7D32) to Color.White
        ToastLevel.Warning -> Color(0xFFFFB300) to Color.Black
        ToastLevel.Danger -> MaterialTheme.colorScheme.error to MaterialTheme.colorScheme.onError
    }
    // The action and dismiss icon take the text colour, so they stay readable on the level's
    // background.
    Snackbar(snackbarData, containerColor = latar, contentColor = teks, actionColor = teks, dismissActionContentColor = teks)
}
@Composable fun HelpAssistantFloating() {
    // The full-size Box has no pointer input, so clicks elsewhere pass through to what lies below.
    Box(Modifier.fillMaxSize().padding(16.dp), Alignment.BottomEnd) {
        SmallFloatingActionButton({ HelpRequest.minta(HelpRequest.UMUM) }) {
            Icon(Icons.AutoMirrored.Filled.HelpOutline, "Asisten Bantuan")
        }
    }
}

private val BULAN = listOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")

/** "2026-12-31..." -> "31 Des 2026"; text that is no yyyy-MM-dd date comes back as it is. */
fun formatDateStringRegional(tanggal: String): String {
    // Only the first ten characters are parsed, so "2026-12-31T10:00" gives "31 Des 2026". Text
    // that fails to parse, including anything shorter than a full date, comes back unchanged.
    val d = runCatching { LocalDate.parse(tanggal.take(10)) }.getOrNull() ?: return tanggal
    // monthValue runs from 1 to 12, hence the minus one when indexing BULAN; the day is
    // zero-padded, so 5 becomes "05".
    return "%02d %s %d".format(d.dayOfMonth, BULAN[d.monthValue - 1], d.year)
}
