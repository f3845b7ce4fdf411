/*
 * Shows one of two fixed layouts chosen by isVerified. A verified user gets Receive and Withdraw
 * buttons, and any other user gets a single button leading to identity verification. The screen
 * holds no state and only forwards taps to the callbacks it is given.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvirex.userapp.ui.components.VastButton
import com.velvirex.userapp.ui.components.VelvirexTopBar

/** Crypto wallet overview: receive and withdraw for verified users, otherwise the way to KYC. */
@Composable
fun DigitalAssetsScreen(
    onBack: () -> Unit,
    onWithdraw: () -> Unit,
    onReceive: () -> Unit,
    isVerified: Boolean,
    onOpenKyc: () -> Unit
) {
    // The top bar's back arrow calls onBack. The content column is inset by the Scaffold padding
    // and then by another 16dp.
    Scaffold(topBar = { VelvirexTopBar("Digital Assets", onBack) }) { padding ->
        Column(
            Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // isVerified is a plain parameter, so switching layouts needs the caller to recompose
            // with a new value.
            if (isVerified) {
                Text("Receive crypto to your wallet address or withdraw it to an external wallet.", color = Color.Gray, fontSize = 14.sp)
                VastButton("Receive", onReceive)
                VastButton("Withdraw", onWithdraw)
            } else {
                // Unverified users never see Receive or Withdraw. onReceive and onWithdraw go
                // unused on this path.
                Text("Verify your identity to use digital assets.", fontSize = 16.sp)
                VastButton("Verify now", onOpenKyc)
            }
        }
    }
}
