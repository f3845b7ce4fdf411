/*
 * Renders the cash-on-delivery row, which is selected while the shared selection string is "COD".
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.R

@Composable
internal fun ColumnScope.CodPaymentMethod(
    selectedMethod: MutableState<String>,
) {
    val imageRes = R.drawable.ic_money
    val selected = selectedMethod.value == "COD"
    // The tag written here must match the comparison above, or the row never shows as selected.
    val onClick = remember { { selectedMethod.value = "COD" } }
    PaymentMethodItemRow("Cash on Delivery", imageRes, selected, onClick)
}
