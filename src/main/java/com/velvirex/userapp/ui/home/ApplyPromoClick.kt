/*
 * Trims surrounding whitespace from the typed promo code before handing it to the apply callback.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState

internal class ApplyPromoClick(
  private val onApplyPromo: (String) -> Unit,
  private val promoCodeState: MutableState<String>,
) : () -> Unit {
  override fun invoke() {
    onApplyPromo(promoCodeState.value.trim())
  }
}
