/*
 * Shows a form for the guest's name, email, phone and special requests, and reads and writes each
 * value directly on the shared BookingViewModel. When the screen enters composition, it first asks
 * the view model to prepare guest defaults, and the fields then edit those values in place. The
 * continue button passes control to onContinue only once the name and phone hold non-whitespace
 * text. This screen neither saves nor checks the email or the notes.
 */
package com.velvirex.userapp.ui.booking

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BookingGuestScreen(
    onBackClick: () -> Unit,
    onContinue: () -> Unit,
    viewModel: BookingViewModel
) {
    // The effect is keyed on Unit, so it runs once when the screen enters composition, not on each
    // recomposition; leaving the screen and coming back runs it again.
    LaunchedEffect(Unit) { viewModel.prepareGuestDefaults() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Khách hàng") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each field keeps no local state: it shows the view model's property and writes every
            // keystroke back to it, so the view model holds the only copy of the typed text.
            OutlinedTextField(
                value = viewModel.guestName,
                onValueChange = { viewModel.guestName = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Họ và tên") }
            )
            OutlinedTextField(
                value = viewModel.guestEmail,
                onValueChange = { viewModel.guestEmail = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Email") }
            )
            OutlinedTextField(
                value = viewModel.guestPhone,
                onValueChange = { viewModel.guestPhone = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Số điện thoại") }
            )
            OutlinedTextField(
                value = viewModel.specialRequests,
                onValueChange = { viewModel.specialRequests = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Ghi chú đặc biệt") },
                minLines = 3
            )
            // The weighted spacer takes the Column's leftover height and pushes the button to the
            // bottom; the 12 dp spacing still applies on both sides of it.
            Spacer(Modifier.weight(1f))
            // The button is enabled only when both name and phone contain a non-whitespace
            // character, so a phone of three spaces keeps it disabled, while email and notes may
            // stay empty.
            Button(
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth(),
                enabled = viewModel.guestName.isNotBlank() && viewModel.guestPhone.isNotBlank(),
                colors = ButtonDefaults.buttonColors(containerColor = BookingTheme.Blue)
            ) { Text("Tiếp tục") }
        }
    }
}
