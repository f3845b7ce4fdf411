/*
 * Records Nagad as the chosen payment method, replacing any previous selection.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class SelectNagad(private val selectedMethodState: MutableState<String>) : () -> Unit {
  override fun invoke() {
    selectedMethodState.value = "Nagad"
  }
}
