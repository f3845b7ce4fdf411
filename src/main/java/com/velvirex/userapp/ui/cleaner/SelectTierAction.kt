/*
 * Zero-argument callback that asks the view model to select its captured tier, passing the tier's
 * id.
 */
package com.velvirex.userapp.ui.cleaner

import kotlin.jvm.internal.Lambda

class SelectTierAction(
  private val viewModel: CleanerViewModel,
  private val tier: CleanerTier
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    viewModel.selectTier(tier.id)
  }
}
