/*
 * Sets the shared selection state to Wallet; WalletOption compares against this exact string.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectWallet(private val selectedMethodState: MutableState<String>) :
    () -> Unit {
  override fun invoke() {
    selectedMethodState.value = "Wallet"
  }
}
