/*
 * Composable full-width button that continues with the payment method string held in shared
 * MutableState. It is enabled when a non-Blockchain method is non-empty, or when Blockchain has a
 * crypto. Clicking passes the method to onContinue, or raises showCryptoSheet, the same flag the
 * action classes set.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvirex.userapp.models.CryptoItem
import com.velvirex.userapp.ui.theme.primaryOrange

internal class ContinueButton(
    private val onContinue: (String) -> Unit,
    private val selectedMethod: MutableState<String>,
    private val selectedCrypto: MutableState<CryptoItem?>,
    private val showCryptoSheet: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the state during composition makes the button recompose, so enablement, colours
        // and label update on each change.
        val methodSelected = selectedMethod.value
        // Blockchain needs a chosen crypto; any other method only needs to be non-empty
        val enabled = if (methodSelected.equals("Blockchain", ignoreCase = true)) selectedCrypto.value != null else methodSelected.isNotEmpty()
        Button(
            onClick = {
                if (selectedMethod.value.equals("Blockchain", ignoreCase = true) && selectedCrypto.value == null) {
                    showCryptoSheet.value = true
                } else onContinue(selectedMethod.value)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp)
                .height(56.dp),
            enabled = enabled,
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (enabled) primaryOrange else Color(0xFFE5E7EB),
                contentColor = if (enabled) Color.White else Color(0xFF9CA3AF)
            )
        ) {
            // For example, "blockchain" with no crypto gives "Select currency & network", while
            // "bKash" or Blockchain with a crypto gives "Continue".
            val label = when {
                methodSelected.equals("Blockchain", ignoreCase = true) && selectedCrypto.value == null -> "Select currency & network"
                else -> "Continue"
            }
            Text(label, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
