/*
 * Shows a BDT amount, its USDT estimate and the admin wallet address, then collects the
 * transaction hash of the transfer. On first composition, one effect loads the wallet and then the
 * rate. The rate only adds the estimate line, while a wallet failure puts its error where the
 * address would be. Submit checks the hash length. For an order payment it hands the hash back.
 * Otherwise it posts a deposit and reports the response in a toast. busy disables the button
 * during that call and is cleared in finally on every outcome.
 */
package com.velvirex.userapp.ui.home

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.api.ApiClient
import com.velvirex.userapp.api.await
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VastTextField
import com.velvirex.userapp.ui.components.VelvirexTopBar
import com.velvirex.userapp.ui.theme.primaryOrange
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Pay [amount] (BDT) in crypto to the admin wallet and hand back the transaction hash.
 *
 * A wallet top-up submits the hash to `wallet/deposit/blockchain` and then calls
 * [onVerifyComplete]. For an order payment ([isProxyCheckout] or [fromTransactionDetails]) nothing
 * is submitted here: the hash goes to [onDonePayment], or to [onVerifyComplete] when that is not
 * given, and the caller places the order with it.
 */
@Composable
fun BlockchainVerificationScreen(
    amount: String,
    onBackClick: () -> Unit,
    onVerifyComplete: (String) -> Unit = {},
    onDonePayment: ((String) -> Unit)? = null,
    isProxyCheckout: Boolean = false,
    fromTransactionDetails: Boolean = false,
) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val orderPayment = isProxyCheckout || fromTransactionDetails
    // An unparsable amount becomes 0.0. That shows as ৳ 0.00 and keeps the submit button disabled.
    val amountBdt = amount.toDoubleOrNull() ?: 0.0

    // These values use plain remember, so they are not saved across a configuration change. After
    // one, the effect reloads the wallet and the pasted hash is gone.
    var address by remember { mutableStateOf("") }
    var network by remember { mutableStateOf("") }
    var rate by remember { mutableStateOf<Float?>(null) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var txHash by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }

    // Keyed on Unit, so the effect runs once each time the screen enters composition. Both calls
    // share one try. If the wallet call throws, the rate is never requested. An unsuccessful
    // wallet response still goes on to fetch the rate.
    LaunchedEffect(Unit) {
        try {
            val wallet = ApiClient.apiService.getAdminWallet().await()
            if (wallet.success) {
                address = wallet.data?.get("address").orEmpty()
                network = wallet.data?.get("network").orEmpty()
            } else {
                loadError = wallet.message ?: "Wallet address unavailable"
            }
            val r = ApiClient.apiService.getBlockchainRate().await()
            // An unsuccessful rate response leaves rate null, which hides the estimate line. No
            // error is shown for it.
            if (r.success) rate = r.data?.get("rate")
        } catch (e: Exception) {
            loadError = e.message ?: "Could not load wallet address"
        }
    }

    // A zero or negative rate gives null instead of dividing. For example, ৳1230 at a rate of 123
    // gives 10.00 USDT.
    val cryptoAmount = rate?.takeIf { it > 0f }?.let { amountBdt / it }

    Scaffold(
        topBar = {
            VelvirexTopBar(
                title = if (orderPayment) "Pay with crypto" else "Blockchain deposit",
                onBackClick = onBackClick,
                backgroundColor = Color.White,
                contentColor = Color.Black,
            )
        },
        containerColor = Color(0xFFF9FAFB),
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color(0xFFFFF1EE), RoundedCornerShape(16.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text("Amount", color = Color(0xFF6B7280), fontSize = 13.sp)
                // Locale.US keeps a dot as the decimal separator whatever the device locale is.
                Text(
                    text = "৳ ${String.format(Locale.US, "%.2f", amountBdt)}",
                    color = primaryOrange,
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                )
                if (rate != null && cryptoAmount != null) {
                    Text(
                        text = "≈ ${String.format(Locale.US, "%.2f", cryptoAmount)} USDT  (1 USDT = ৳${String.format(Locale.US, "%.2f", rate)})",
                        color = Color(0xFF374151),
                        fontSize = 13.sp,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = if (network.isNotBlank()) "Send to this wallet ($network)" else "Send to this wallet",
                color = Color(0xFF111827),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(12.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Shows the address once loaded; otherwise the load error in red; otherwise a
                // loading text.
                Text(
                    text = address.ifBlank { loadError ?: "Loading…" },
                    color = if (address.isBlank() && loadError != null) Color(0xFFDC2626) else Color(0xFF111827),
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier.weight(1f),
                )
                // Copy is offered only once an address exists, so the loading or error text can
                // never be copied.
                if (address.isNotBlank()) {
                    TextButton(onClick = {
                        clipboard.setText(AnnotatedString(address))
                        Toast.makeText(context, "Address copied", Toast.LENGTH_SHORT).show()
                    }) {
                        Text("Copy", color = primaryOrange)
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
            VastTextField(
                label = "Transaction hash",
                value = txHash,
                onValueChange = { txHash = it.trim() },
                placeholder = "Paste the TxID / hash",
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = if (orderPayment) {
                    "The order is placed with this hash and confirmed once the transfer is seen on chain."
                } else {
                    "Your balance increases after the deposit is confirmed."
                },
                color = Color(0xFF6B7280),
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))
            VastButton(
                text = if (busy) "Please wait…" else "Verify & submit",
                onClick = {
                    val hash = txHash.trim()
                    if (hash.length < 10) {
                        Toast.makeText(context, "Enter a valid transaction hash", Toast.LENGTH_SHORT).show()
                        return@VastButton
                    }
                    if (orderPayment) {
                        (onDonePayment ?: onVerifyComplete)(hash)
                        return@VastButton
                    }
                    busy = true
                    scope.launch {
                        try {
                            // Sends the BDT amount, the hash, and the network and address
                            // currently shown on screen.
                            val resp = ApiClient.apiService.submitBlockchainDeposit(
                                mapOf(
                                    "amountBdt" to amountBdt,
                                    "txHash" to hash,
                                    "network" to network,
                                    "address" to address,
                                )
                            ).await()
                            if (resp.success) {
                                Toast.makeText(
                                    context,
                                    resp.message ?: "Deposit submitted — waiting for confirmation",
                                    Toast.LENGTH_LONG,
                                ).show()
                                // onVerifyComplete runs only for a successful response. A failed
                                // or thrown call keeps the user on this screen to try again.
                                onVerifyComplete(hash)
                            } else {
                                Toast.makeText(context, resp.message ?: "Deposit failed", Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            Toast.makeText(context, e.message ?: "Deposit error", Toast.LENGTH_LONG).show()
                        } finally {
                            busy = false
                        }
                    }
                },
                enabled = !busy && amountBdt > 0.0,
            )
        }
    }
}
