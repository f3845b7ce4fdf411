/*
 * Records Upay as the chosen payment method in the shared selection state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectUpay(private val selectedMethodState: MutableState<String>) : () -> Unit {
  override fun invoke() {
    selectedMethodState.value = "Upay"
  }
}
