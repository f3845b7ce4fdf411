/*
 * Renders the wallet balance payment row, tied to the shared selection state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.velvirex.userapp.R

/** Wallet balance entry of the payment card group. */
@Composable
internal fun ColumnScope.WalletOption(selectedMethodState: MutableState<String>) {
  // Selected only when the state equals "Wallet", the string SelectWallet writes; changing either
  // alone means the row never shows as selected.
  PaymentMethodItemRow(
      "My Wallet Balance",
      R.drawable.ic_wallet_payment,
      selectedMethodState.value == "Wallet",
      remember { SelectWallet(selectedMethodState) },
  )
}
