/*
 * Renders the blockchain payment row, shown as selected while the shared selection string equals
 * "Blockchain".
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.R

@Composable
internal fun ColumnScope.BlockchainPaymentMethod(
    selectedMethod: MutableState<String>,
) {
    val imageRes1 = R.drawable.ic_bitcoin
    val selected1 = selectedMethod.value == "Blockchain"
    // Kept across recompositions so the row receives the same click lambda instance each time.
    val onClick1 = remember { { selectedMethod.value = "Blockchain" } }
    PaymentMethodItemRow("Blockchain (USDT/BSC)", imageRes1, selected1, onClick1)
}
