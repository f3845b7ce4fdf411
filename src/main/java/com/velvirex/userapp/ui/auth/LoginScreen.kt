/*
 * Login form backed by LoginViewModel. One combined account field feeds either the view model's
 * email or its phone, the PIN field feeds its pin, and the button calls login(). The screen reacts
 * to uiState: Success passes the user to onLogin, Error shows the message, and Loading disables
 * the button and shows a spinner. A separate dialog edits the API base URL. It opens at first
 * composition when ApiClient asks for server configuration, or when the user taps an error message
 * that contains "tap here".
 */
package com.velvirex.userapp.ui.auth

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.models.User
import com.velvirex.userapp.ui.theme.PrimaryOrange

/** Log in with a phone number or e-mail and the 5-digit PIN. */
@Composable
fun LoginScreen(
    onLogin: (User) -> Unit,
    onNavigateToWelcome: () -> Unit,
    onNavigateToForgotPassword: (String) -> Unit,
    viewModel: LoginViewModel = viewModel()
) {
    val phone by viewModel.phone.collectAsState()
    val email by viewModel.email.collectAsState()
    val pin by viewModel.pin.collectAsState()
    val state by viewModel.uiState.collectAsState()
    // Seeded once from the stored e-mail, or the phone when the e-mail is blank. remember keeps
    // the user's typing across recompositions, and later view-model changes to email or phone do
    // not overwrite it.
    var account by remember { mutableStateOf(email.ifBlank { phone }) }
    // The API-URL dialog's address while it is open. A phone stuck on a loopback address gets it at once.
    var serverUrl by remember {
        // Null means the dialog is closed. A string both opens the dialog and holds its editable
        // text.
        mutableStateOf(if (ApiClient.needsServerConfigPrompt()) ApiClient.suggestedUrlForDialog() else null)
    }

    // Keyed on state, so onLogin runs once per change into Success, not on every recomposition.
    LaunchedEffect(state) {
        (state as? LoginUiState.Success)?.let { onLogin(it.user) }
    }

    Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
        IconButton(onClick = onNavigateToWelcome) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
        Spacer(Modifier.height(16.dp))
        Text("Sign in", fontSize = 28.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(24.dp))
        OutlinedTextField(
            value = account,
            onValueChange = { value ->
                account = value.trim()
                // An '@' makes it an e-mail login; otherwise the digits are the phone number.
                if (account.contains('@')) {
                    viewModel.onEmailChange(account); viewModel.onPhoneChange("")
                } else {
                    viewModel.onPhoneChange(account); viewModel.onEmailChange("")
                }
            },
            label = { Text("Phone or e-mail") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            modifier = Modifier.fillMaxWidth()
        )
        Spacer(Modifier.height(12.dp))
        // Every edit goes straight to onPinChange; any limit on length or digits is up to the view
        // model.
        OutlinedTextField(
            value = pin,
            onValueChange = { viewModel.onPinChange(it) },
            label = { Text("PIN") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            modifier = Modifier.fillMaxWidth()
        )
        // Passes the current account text, so the forgot-PIN flow receives what was typed.
        TextButton(onClick = { onNavigateToForgotPassword(account) }) { Text("Forgot PIN?", color = PrimaryOrange) }
        (state as? LoginUiState.Error)?.let {
            // A connection error that says "tap here" opens the API-URL dialog.
            val setsUrl = it.message.contains("tap here", ignoreCase = true)
            // Tapping loads the view model's current server URL into the dialog, which opens
            // because serverUrl becomes non-null.
            Text(it.message, color = Color(0xFFDC2626), fontSize = 14.sp,
                modifier = if (setsUrl) Modifier.clickable { serverUrl = viewModel.getServerUrl() } else Modifier)
            Spacer(Modifier.height(8.dp))
        }
        // Disabled while Loading, so a second tap cannot start a parallel login.
        Button(
            onClick = { viewModel.login() },
            enabled = state !is LoginUiState.Loading,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
        ) {
            if (state is LoginUiState.Loading) CircularProgressIndicator(color = Color.White, modifier = Modifier.height(22.dp))
            else Text("Log in")
        }
    }
    // Each edit writes serverUrl and recomposes, so the url that Save captures is always the
    // latest text. Both Save and Cancel close the dialog by setting it to null.
    serverUrl?.let { url ->
        AlertDialog(
            onDismissRequest = { serverUrl = null },
            title = { Text("API URL") },
            text = { OutlinedTextField(value = url, onValueChange = { serverUrl = it }, singleLine = true, modifier = Modifier.fillMaxWidth()) },
            confirmButton = { TextButton(onClick = { viewModel.updateServerUrl(url); serverUrl = null }) { Text("Save", color = PrimaryOrange) } },
            dismissButton = { TextButton(onClick = { serverUrl = null }) { Text("Cancel") } }
        )
    }
}
