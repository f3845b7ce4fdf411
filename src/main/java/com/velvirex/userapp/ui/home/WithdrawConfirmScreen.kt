/*
 * A confirmation screen for a withdrawal. It shows the recipient, a detail line for the rail and
 * the amount, and it starts the withdrawal only after the wallet PIN gate returns a PIN. The
 * button asks the NavController for PIN confirmation, and ConsumeWalletPinResult passes the
 * returned PIN to WithdrawViewModel.executeWithdraw. The view model's state drives the screen:
 * Loading shows a spinner, Error shows its message, and Success is reported through onSuccess
 * before reset is called.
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

@Composable
fun WithdrawConfirmScreen(
    amount: String,
    recipient: String,
    label: String,
    rail: String,
    provider: String = "bkash",
    onBackClick: () -> Unit,
    onSuccess: (newBalance: Double?) -> Unit,
    navController: NavController? = null,
    viewModel: WithdrawViewModel = viewModel()
) {
    val state by viewModel.state.collectAsState()

    // The effect restarts on every state change. Only a Success calls onSuccess, with its
    // newBalance, which may be null, and reset is called after that.
    LaunchedEffect(state) {
        if (state is WithdrawUiState.Success) {
            onSuccess((state as WithdrawUiState.Success).newBalance)
            viewModel.reset()
        }
    }

    // Runs the withdrawal once the wallet PIN gate hands back a PIN.
    ConsumeWalletPinResult(navController) { pin ->
        val bankCode = if (rail == "bank") provider else "DBBL"
        // The bank code is the provider only on the bank rail and is "DBBL" on every other rail.
        // The network is the provider on the crypto rail, falling back to "TRC20" when the
        // provider is blank, and is "TRC20" on every other rail. For example, crypto with a blank
        // provider gives "TRC20", and bank with provider "x" gives bank code "x".
        val network = if (rail == "crypto") provider.ifBlank { "TRC20" } else "TRC20"
        // Every argument is passed whatever the rail, so the view model receives the derived
        // defaults as well as the raw provider.
        viewModel.executeWithdraw(
            rail = rail,
            recipientPhone = recipient,
            amountStr = amount,
            pin = pin,
            provider = provider,
            bankCode = bankCode,
            network = network,
        )
    }

    // Any rail other than bank, crypto or agent, including "mfs", gets the MFS title.
    val title = when (rail) {
        "bank" -> "Confirm Bank Withdraw"
        "crypto" -> "Confirm Crypto Withdraw"
        "agent" -> "Confirm Agent Cash-out"
        else -> "Confirm MFS Withdraw"
    }

    Scaffold(topBar = { VelvirexTopBar(title, onBackClick) }) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color.White)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(Modifier.height(32.dp))

            Text(label, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(recipient, fontSize = 14.sp, color = TextSecondary)
            // Only the mfs, bank and crypto rails add a detail line. On mfs the provider's first
            // character is capitalised, so "bkash" shows as "via Bkash".
            if (rail == "mfs") {
                Text(
                    "via ${provider.replaceFirstChar { it.uppercase() }}",
                    fontSize = 13.sp,
                    color = TextSecondary,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            if (rail == "bank") {
                Text(
                    "Bank code: $provider",
                    fontSize = 13.sp,
                    color = TextSecondary,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
            if (rail == "crypto") {
                Text(
                    "Network: $provider · BDT debit → USDT",
                    fontSize = 13.sp,
                    color = TextSecondary,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }

            Spacer(Modifier.height(48.dp))

            Text("Amount", fontSize = 14.sp, color = Color.Gray)
            // The amount string is shown exactly as passed in, after the taka sign, with no
            // parsing or formatting.
            Text(
                "৳ $amount",
                fontSize = 36.sp,
                fontWeight = FontWeight.Bold,
                color = PrimaryOrange
            )

            Spacer(Modifier.height(32.dp))

            // The error message stays on screen for as long as the state remains Error.
            if (state is WithdrawUiState.Error) {
                Text(
                    (state as WithdrawUiState.Error).message,
                    fontSize = 14.sp,
                    color = Color(0xFFB91C1C),
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
            }

            // The weighted spacer takes the leftover height, which pushes the button to the bottom
            // of the column.
            Spacer(Modifier.weight(1f))

            // The button only opens the PIN gate, and the withdrawal runs in the PIN callback. The
            // button is disabled while a request is loading, and also when there is no
            // NavController, because then there is no gate to ask.
            Button(
                onClick = {
                    navController?.requestWalletPinConfirmation()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(60.dp),
                enabled = state !is WithdrawUiState.Loading && navController != null,
                shape = RoundedCornerShape(30.dp),
                colors = ButtonDefaults.buttonColors(containerColor = PrimaryOrange)
            ) {
                // While loading, the spinner replaces the label inside the button.
                if (state is WithdrawUiState.Loading) {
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
