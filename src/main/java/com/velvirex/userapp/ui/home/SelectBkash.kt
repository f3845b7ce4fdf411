/*
 * Records bKash as the chosen payment method in the shared selection state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectBkash(private val selectedMethodState: MutableState<String>) : () -> Unit {
  override fun invoke() {
    selectedMethodState.value = "bKash"
  }
}
