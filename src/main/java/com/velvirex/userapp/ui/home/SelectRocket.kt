/*
 * Marks Rocket as the selected payment method by overwriting the shared selection state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectRocket(private val selectedMethodState: MutableState<String>) : () -> Unit {
  override fun invoke() {
    selectedMethodState.value = "Rocket"
  }
}
