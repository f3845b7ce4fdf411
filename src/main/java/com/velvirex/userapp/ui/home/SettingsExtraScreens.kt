/*
 * Builds three settings screens in Compose: changing the PIN, deleting the account with a reason
 * and a PIN, and viewing or clearing local storage. The PIN and delete screens keep their input in
 * local remembered state, pass it to their view model on a button press, and react to the view
 * model's uiState flow. A Success state runs the caller's callback and then calls resetState. An
 * Error state shows its message under the fields, and a Loading state disables the action button
 * and changes its text. The storage screen reads figures from StorageUtils and re-reads them after
 * clearing the cache.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.components.MatchPageStatusBar
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.theme.primaryOrange
import com.velvirex.userapp.utils.StorageUtils

/**
 * Each pair is a reason key and its label. Only the key is stored in selectedReason and sent to
 * deleteAccount, so renaming a label does not change what is sent. The first pair's key is the
 * default selection.
 */
private val DELETE_REASONS = listOf(
    "find_matches" to "Find my matches",
    "unsatisfactory" to "Unsatisfactory experience",
    "others" to "Others"
)

/**
 * The screen itself does not check that the new and confirm PINs match or have five digits. It
 * passes all three raw strings to changePin, and any rule failure can only reach the user through
 * an Error state.
 */
@Composable
fun ChangePinScreen(
    onBackClick: () -> Unit,
    onSuccess: () -> Unit,
    viewModel: ChangePinViewModel = viewModel()
) {
    // The three PIN strings live only in this composition. They are not cleared after success or
    // error, so they stay filled until the screen leaves composition.
    var currentPin by remember { mutableStateOf("") }
    var newPin by remember { mutableStateOf("") }
    var confirmPin by remember { mutableStateOf("") }
    val uiState by viewModel.uiState.collectAsState()
    val ctx = LocalContext.current

    // Keyed on uiState, this block re-runs only when the state value changes. On Success it shows
    // the toast, calls onSuccess, then calls resetState, in that order, so the caller's navigation
    // happens before the view model is asked to reset.
    LaunchedEffect(uiState) {
        if (uiState is ChangePinUiState.Success) {
            Toast.makeText(ctx, "PIN updated successfully", Toast.LENGTH_SHORT).show()
            onSuccess()
            viewModel.resetState()
        }
    }

    MatchPageStatusBar(color = settingsPageBg, darkIcons = true)
    Scaffold(
        topBar = {
            VelvirexTopBar(
                title          = "Change PIN",
                onBackClick    = onBackClick,
                backgroundColor= settingsPageBg,
                contentColor   = settingsInk
            )
        },
        containerColor = settingsPageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement   = Arrangement.Top,
            horizontalAlignment   = Alignment.CenterHorizontally
        ) {
            Text(
                "Enter your current PIN and choose a new 5-digit PIN.",
                color    = Color(0xFF6B7280),
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(24.dp))

            // The length check applies to the raw input before the digit filter. For example,
            // typing "12a4" stores "124", while pasting "123456" is rejected whole and leaves the
            // old value in place, which keeps each PIN at five characters or fewer.
            PinField("Current PIN", currentPin) {
                if (it.length <= 5) currentPin = it.filter { c -> c.isDigit() }
            }
            Spacer(modifier = Modifier.height(12.dp))
            PinField("New PIN", newPin) {
                if (it.length <= 5) newPin = it.filter { c -> c.isDigit() }
            }
            Spacer(modifier = Modifier.height(12.dp))
            PinField("Confirm new PIN", confirmPin) {
                if (it.length <= 5) confirmPin = it.filter { c -> c.isDigit() }
            }

            // The explicit cast is needed because uiState is a delegated local property, and
            // Kotlin does not smart-cast delegated properties after an is check.
            if (uiState is ChangePinUiState.Error) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    (uiState as ChangePinUiState.Error).message,
                    color = Color(0xFFEF4444),
                    textAlign = TextAlign.Center
                )
            }

            Spacer(modifier = Modifier.height(28.dp))
            // While Loading, the button is disabled and reads "Updating...". This stops repeated
            // taps from starting several changePin calls for the same input.
            VastButton(
                text    = if (uiState is ChangePinUiState.Loading) "Updating..." else "Update PIN",
                onClick = {
                    viewModel.changePin(
                        currentPin = currentPin,
                        newPin     = newPin,
                        confirmPin = confirmPin
                    )
                },
                enabled = uiState !is ChangePinUiState.Loading
            )
        }
    }
}

/**
 * Shared by both PIN screens. It masks the text and asks for a numeric password keyboard, but it
 * does not limit or filter the input. Each caller's onValueChange does that.
 */
@Composable
private fun PinField(label: String, value: String, onValueChange: (String) -> Unit) {
    VastTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        placeholder = "5 digit PIN",
        leadingIcon = { Icon(Icons.Default.Lock, contentDescription = null) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true
    )
}

@Composable
fun DeleteAccountScreen(
    onBackClick: () -> Unit,
    onDeleted: () -> Unit,
    viewModel: DeleteAccountViewModel = viewModel()
) {
    // Holds a reason key from DELETE_REASONS, not its label, and starts on the first entry, so a
    // reason is always selected.
    var selectedReason by remember { mutableStateOf(DELETE_REASONS.first().first) }
    var pin            by remember { mutableStateOf("") }
    // The Delete button only sets this flag. The deleteAccount call happens solely from the
    // dialog's confirm button, which adds a second step before deletion.
    var showConfirm    by remember { mutableStateOf(false) }
    val uiState by viewModel.uiState.collectAsState()
    val ctx = LocalContext.current

    // Unlike the PIN screen, success shows no toast. It calls onDeleted and then resetState.
    LaunchedEffect(uiState) {
        if (uiState is DeleteAccountUiState.Success) {
            onDeleted()
            viewModel.resetState()
        }
    }

    // The confirm action closes the dialog before calling deleteAccount with the current PIN and
    // reason key. An empty or short PIN is still sent, and checking it is left to the view model.
    // Tapping outside the dialog or pressing Cancel only closes it.
    if (showConfirm) {
        AlertDialog(
            onDismissRequest = { showConfirm = false },
            confirmButton = {
                TextButton(onClick = {
                    showConfirm = false
                    viewModel.deleteAccount(pin = pin, reason = selectedReason)
                }) { Text("Yes, delete my account", color = Color(0xFFEF4444)) }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) { Text("Cancel") }
            },
            title = { Text("Delete account?") },
            text = { Text("This cannot be undone. Your photos, chats and subscription data will be removed.") }
        )
    }

    MatchPageStatusBar(color = settingsPageBg, darkIcons = true)
    Scaffold(
        topBar = {
            VelvirexTopBar(
                title          = "Delete Account",
                onBackClick    = onBackClick,
                backgroundColor= settingsPageBg,
                contentColor   = settingsInk
            )
        },
        containerColor = settingsPageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "Why do you want to delete your profile?",
                color = Color(0xFF1F2937),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(16.dp))

            // The whole row and its radio button both set the same key, so tapping the label
            // selects that reason too.
            DELETE_REASONS.forEach { (reason, label) ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { selectedReason = reason }
                        .padding(vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    RadioButton(
                        selected  = selectedReason == reason,
                        onClick   = { selectedReason = reason },
                        colors    = RadioButtonDefaults.colors(selectedColor = primaryOrange)
                    )
                    Text(label, color = Color(0xFF6B7280), fontSize = 16.sp)
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                "Please note that profiles once deleted can't be restored.",
                color = primaryOrange,
                fontSize = 14.sp
            )

            Spacer(modifier = Modifier.height(24.dp))
            // Uses the same rule as the PIN screen: raw input longer than five characters is
            // ignored, and anything shorter keeps only its digits.
            PinField("Confirm with PIN", pin) {
                if (it.length <= 5) pin = it.filter { c -> c.isDigit() }
            }

            if (uiState is DeleteAccountUiState.Error) {
                Spacer(modifier = Modifier.height(8.dp))
                Text((uiState as DeleteAccountUiState.Error).message, color = Color(0xFFEF4444))
            }

            Spacer(modifier = Modifier.height(24.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                OutlinedButton(
                    onClick = onBackClick,
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp),
                    shape = RoundedCornerShape(14.dp)
                ) { Text("Back") }

                // Disabled while Loading, so the dialog cannot be reopened for a second request
                // while one is in progress.
                Button(
                    onClick = { showConfirm = true },
                    modifier = Modifier
                        .weight(1f)
                        .height(52.dp),
                    enabled = uiState !is DeleteAccountUiState.Loading,
                    shape   = RoundedCornerShape(14.dp),
                    colors  = ButtonDefaults.buttonColors(containerColor = Color(0xFFEF4444))
                ) {
                    Text(
                        if (uiState is DeleteAccountUiState.Loading) "Deleting..." else "Delete"
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))
            // Uses the context captured at composition time, so contactSupport receives the same
            // context as the rest of the screen.
            Text(
                "Contact support",
                color = primaryOrange,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { contactSupport(ctx) }
            )
        }
    }
}

/**
 * Shows storage figures with no view model. All values are computed synchronously during
 * composition and kept in remembered state.
 */
@Composable
fun StorageDataScreen(onBackClick: () -> Unit) {
    val context = LocalContext.current
    // The remember initializers run only on first composition, so these figures stay fixed until
    // refresh assigns new values. Recomposition alone does not re-read them.
    var breakdown by remember { mutableStateOf(StorageUtils.getAppStorageBreakdown(context)) }
    var freeSpace by remember { mutableStateOf(StorageUtils.getAvailableInternalMemorySize()) }
    var message by remember { mutableStateOf<String?>(null) }

    // A local function that writes both state variables, which triggers recomposition with the new
    // figures. It closes over context and the state above.
    fun refresh() {
        breakdown = StorageUtils.getAppStorageBreakdown(context)
        freeSpace = StorageUtils.getAvailableInternalMemorySize()
    }

    MatchPageStatusBar(color = settingsPageBg, darkIcons = true)
    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = "Storage & Data",
                onBackClick = onBackClick,
                backgroundColor = settingsPageBg,
                contentColor = settingsInk
            )
        },
        containerColor = settingsPageBg
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            StorageInfoCard("Device free space", StorageUtils.formatSize(context, freeSpace))
            // The order matters: clearCache runs first, then the message is set, then refresh
            // re-reads the sizes so the card shows the figure after clearing rather than the old
            // one.
            StorageInfoCard(
                "App cache",
                StorageUtils.formatSize(context, breakdown["cache"] ?: 0L),
                actionLabel = "Clear cache",
                onAction = {
                    StorageUtils.clearCache(context)
                    message = "Cache cleared"
                    refresh()
                }
            )
            // A key missing from the breakdown map is shown as the formatted size of 0L, not as an
            // error.
            StorageInfoCard("Chat media (on device)", StorageUtils.formatSize(context, breakdown["chat_media"] ?: 0L))
            StorageInfoCard("App files", StorageUtils.formatSize(context, breakdown["app_files"] ?: 0L))

            // Once set, the message is never cleared. It stays visible until the screen leaves
            // composition, even if the cache fills again.
            message?.let {
                Text(it, color = Color(0xFF22C55E), modifier = Modifier.padding(top = 8.dp))
            }
            Text(
                "Clearing cache removes temporary files. Your chat history on the server is not affected.",
                color = Color(0xFF9CA3AF),
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

/**
 * Lays out one storage figure as an icon, a title over a bold value, and an optional trailing
 * action. The icon defaults to Storage, and every caller here uses that default.
 */
@Composable
private fun StorageInfoCard(
    title: String,
    value: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector = Icons.Default.Storage,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier.padding(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = primaryOrange, modifier = Modifier.size(28.dp))
            Spacer(modifier = Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(title, color = Color(0xFF6B7280), fontSize = 14.sp)
                Text(value, color = Color(0xFF111827), fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            // The action button appears only when both actionLabel and onAction are given. Passing
            // just one shows nothing, so the Column's weight(1f) then takes the full width.
            if (actionLabel != null && onAction != null) {
                TextButton(onClick = onAction) { Text(actionLabel, color = primaryOrange) }
            }
        }
    }
}
