/*
 * Shows the recipient and amount for a send or a payment, and starts the transfer only after the
 * wallet PIN gate returns a PIN. The confirm button asks the NavController to open the gate.
 * ConsumeWalletPinResult picks up the returned PIN and calls executeTransfer with the recipient,
 * amount and type passed in. The view model's state then drives the screen: Loading disables the
 * button and swaps its text for a spinner, Error prints the message above the button, and Success
 * is reported through onConfirmSuccess.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.velvirex.userapp.ui.auth.ConsumeWalletPinResult
import com.velvirex.userapp.ui.auth.requestWalletPinConfirmation
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.PrimaryOrange
import com.velvirex.userapp.ui.theme.TextSecondary

/**
 * Second step of Send Money / Payment: shows the recipient and amount, asks for the wallet PIN
 * through the PIN gate and runs the transfer with it. [onConfirmSuccess] gets the new balance
 * reported by the server, or null when it sent none.
 */
@Composable
fun SendConfirmationScreen(
    amount: String,
    recipient: String,
    name: String,
    type: String = "send",
    onBack: () -> Unit,
    onConfirmSuccess: (Double?) -> Unit,
    navController: NavController? = null,
    viewModel: TransferViewModel = viewModel()
) {
    // Every new state from the view model recomposes the screen and restarts the effect below.
    val state by viewModel.state.collectAsState()
    // Any type other than payment, in any letter case, gets the send-money wording. The raw type
    // is still what goes to executeTransfer.
    val isPayment = type.equals("payment", ignoreCase = true)

    // Keyed on state, so this runs once per distinct state value. The local copy is needed because
    // a delegated property cannot be smart-cast to Success. The balance is reported before reset
    // is called on the view model.
    LaunchedEffect(state) {
        val s = state
        if (s is TransferUiState.Success) {
            onConfirmSuccess(s.newBalance)
            viewModel.reset()
        }
    }

    // Runs the transfer once the wallet PIN gate hands back a PIN.
    ConsumeWalletPinResult(navController) { pin ->
        viewModel.executeTransfer(receiverPhone = recipient, amount = amount, pin = pin, type = type)
    }

    Scaffold(
        topBar = { VelvirexTopBar(if (isPayment) "Confirm Payment" else "Confirm Send Money", onBack) }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))

            Text(if (isPayment) "Pay to" else "Send to", fontSize = 14.sp, color = Color.Gray)
            // A blank name falls back to the recipient, which then appears twice: once large and
            // once below in grey.
            Text(name.ifBlank { recipient }, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(recipient, fontSize = 14.sp, color = TextSecondary)

            Spacer(Modifier.height(48.dp))

            Text("Amount", fontSize = 14.sp, color = Color.Gray)
            // The amount is shown exactly as the string it arrived in, with no parsing or
            // formatting.
            Text(
                "৳ $amount",
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                color = PrimaryOrange
            )

            Spacer(Modifier.height(32.dp))

            // An error leaves the button enabled, so tapping again asks for a fresh PIN.
            val s = state
            if (s is TransferUiState.Error) {
                Text(
                    s.message,
                    fontSize = 14.sp,
                    color = Color(0xFFB91C1C),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
            }

            // Takes the leftover height so the button sits at the bottom of the screen.
            Spacer(Modifier.weight(1f))

            // With the default null NavController, the button stays disabled because no PIN gate
            // can be opened, so no transfer can start from this screen.
            Button(
                onClick = { navController?.requestWalletPinConfirmation() },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                enabled = state !is TransferUiState.Loading && navController != null,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
            ) {
                if (state is TransferUiState.Loading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    Text("Enter PIN to Confirm", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
