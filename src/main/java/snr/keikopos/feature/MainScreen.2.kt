package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator
import snr.keikopos.feature.master.PerusahaanFullScreenBinding
import snr.keikopos.global.CustomInput

class MainScreen : Screen {

    @Composable
    private fun TerminalIdInputContent(conflictMessage: MutableState<String>, newTerminalIdInput: MutableState<String>, terminalIdFocusRequester: FocusRequester, terminalIdValid: State<Boolean>) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(conflictMessage.value)
            Spacer(Modifier.height(12.dp))
            val inputModifier = Modifier.fillMaxWidth()
            val inputKeyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
            // The Done key hands both the focus requester and the keyboard action scope to
            // onTerminalIdDone.
            val inputKeyboardActions = KeyboardActions(onDone = { onTerminalIdDone(terminalIdFocusRequester, this) })
            // Every keystroke is stored unfiltered in newTerminalIdInput, so the two-character
            // A-Z/0-9 rule is enforced only through terminalIdValid, not by the field.
            CustomInput(
                newTerminalIdInput.value,
                { newTerminalIdInput.value = it },
                "Terminal ID Baru (2 karakter, A-Z/0-9)",
                inputModifier,
                keyboardOptionsValue = inputKeyboardOptions,
                keyboardActionsValue = inputKeyboardActions,
                contentDescription = "Masukkan ID terminal baru untuk mengatasi konflik"
            )
            // The error appears only when the text is non-blank and fails the caller's validity
            // state, so an empty field stays free of error text until something is typed.
            if (!terminalIdValid.value && newTerminalIdInput.value.isNotBlank()) {
                Text(
                    "Terminal ID harus 2 karakter (A-Z atau 0-9)",
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }

    @Composable
    private fun DeviceLimitContent(deviceLimitMessage: MutableState<String>) {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(deviceLimitMessage.value)
            Spacer(Modifier.height(8.dp))
            Text(
                "Hapus device lama atau upgrade subscription untuk menambah device baru.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

    private fun openPerusahaanFromWarning(navigator: Navigator, showSmallWarning: MutableState<Boolean>) {
        // The warning flag is cleared before the push, so the warning is already dismissed when
        // the company screen opens.
        showSmallWarning.value = false
        navigator.push(PerusahaanFullScreenBinding())
    }
}
