/*
 * Renders four mobile-wallet rows: bKash, Nagad, Rocket and Upay. Each row is selected when the
 * shared selection string equals its own tag and sets that tag on tap.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.R

@Composable
internal fun ColumnScope.WalletPaymentMethods(
    selectedMethod: MutableState<String>,
) {
    val imageRes1 = R.drawable.bkash
    val selected1 = selectedMethod.value == "bKash"
    // All rows write to one string, so at most one wallet row appears selected at a time.
    val onClick1 = remember { { selectedMethod.value = "bKash" } }
    PaymentMethodItemRow("bKash", imageRes1, selected1, onClick1)
    val imageRes2 = R.drawable.nagad
    val selected2 = selectedMethod.value == "Nagad"
    val onClick2 = remember { { selectedMethod.value = "Nagad" } }
    PaymentMethodItemRow("Nagad", imageRes2, selected2, onClick2)
    // Rocket reuses the generic money icon that the cash-on-delivery row also shows.
    val imageRes3 = R.drawable.ic_money
    val selected3 = selectedMethod.value == "Rocket"
    val onClick3 = remember { { selectedMethod.value = "Rocket" } }
    PaymentMethodItemRow("Rocket", imageRes3, selected3, onClick3)
    val imageRes4 = R.drawable.upay
    val selected4 = selectedMethod.value == "Upay"
    val onClick4 = remember { { selectedMethod.value = "Upay" } }
    PaymentMethodItemRow("Upay", imageRes4, selected4, onClick4)
}
