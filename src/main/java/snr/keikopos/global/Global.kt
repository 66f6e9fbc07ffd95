package snr.keikopos.global

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import snr.keikopos.feature.NavigationItem

enum class ToastLevel { Success, Warning, Danger }
enum class DialogType { INFO, WARNING, CRITICAL }

data class ResponsiveProfile(val isWide: Boolean, val isDesktopLayout: Boolean, val isAndroid: Boolean = false, val isTabletLandscape: Boolean = false) {
    companion object { fun dari(lebar: Dp, tinggi: Dp): ResponsiveProfile = TODO() }
}
object AppState {
    val responsiveProfileState: State<ResponsiveProfile> get() = TODO()
    val subScreenOpenState: State<Boolean> get() = TODO()
    val selectedNavigationItemState: State<NavigationItem> get() = TODO()
    fun setResponsiveProfile(profile: ResponsiveProfile) { TODO() }
    fun setSelectedNavigationItem(item: NavigationItem) { TODO() }
}
object CommonUiDimens {
    val spacingXXs: Dp = 2.dp
    val spacingSm: Dp = 8.dp
    val spacingMd: Dp = 16.dp
    fun isAndroidPhoneLandscape(lebar: Dp, tinggi: Dp): Boolean = TODO()
    fun isDesktopLayoutActive(): Boolean = TODO()
}
object DesktopMetrics {
    val iconSm: Dp = 16.dp
    val iconSlot: Dp = 32.dp
}
@Composable fun BadgeBox(text: String, background: Color, content: Color) { TODO() }
@Composable fun CustomIconButton(icon: ImageVector, onClick: () -> Unit, modifier: Modifier? = null, contentDescription: String? = null, tint: Color = LocalContentColor.current, buttonSize: Dp = 40.dp, iconPadding: Dp = 8.dp, tooltipText: String? = null) { TODO() }
@Composable fun CustomInput(value: String, onValueChange: (String) -> Unit, label: String, modifier: Modifier = Modifier, keyboardOptionsValue: KeyboardOptions = KeyboardOptions.Default, keyboardActionsValue: KeyboardActions = KeyboardActions.Default, contentDescription: String? = null) { TODO() }
@Composable fun CustomDialog(title: String, onConfirm: () -> Unit, onDismiss: () -> Unit = {}, confirmText: String = "OK", dismissText: String = "Batal", buttonCount: Int = 2, dialogType: DialogType = DialogType.INFO, dismissOnBackPress: Boolean = true, dismissOnClickOutside: Boolean = true, focusRequester: FocusRequester? = null, content: @Composable () -> Unit) { TODO() }
@Composable fun KeikoLogo(size: Dp, fontSize: TextUnit) { TODO() }
@Composable fun CommonTopBarGradient(modifier: Modifier = Modifier, title: @Composable () -> Unit) { TODO() }
@Composable fun CommonGradientBackground(modifier: Modifier = Modifier, content: @Composable () -> Unit) { TODO() }
@OptIn(ExperimentalMaterial3Api::class)
@Composable fun CommonResponsiveSheet(visible: Boolean, onDismissRequest: () -> Unit, sheetState: SheetState, modifier: Modifier = Modifier, isWideScreen: Boolean, maxWidthFraction: Float, sheetContent: @Composable ColumnScope.() -> Unit) { TODO() }
@Composable fun CustomToastSnackbar(snackbarData: SnackbarData, toastLevel: ToastLevel) { TODO() }
@Composable fun HelpAssistantFloating() { TODO() }
fun formatDateStringRegional(tanggal: String): String = TODO()
