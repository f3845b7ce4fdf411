/*
 * Shows the admin wallet address as small, bold, centered text that responds to clicks but does
 * nothing.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun PaymentMethodScreenWalletAddressText(adminWalletAddress: MutableState<String>) {
    // Reading the state value during composition makes the text update whenever the address
    // changes. Padding comes before clickable, so the 12dp margin lies outside the clickable area.
    Text(
                        text = adminWalletAddress.value,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable(onClick = PaymentMethodScreenNoOpClick)
                    )
}
