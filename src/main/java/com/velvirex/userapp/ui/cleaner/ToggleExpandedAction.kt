/*
 * Zero-argument callback that inverts the Boolean in the given Compose state, so two calls restore
 * the original value.
 */
package com.velvirex.userapp.ui.cleaner

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

class ToggleExpandedAction(
  private val expandedState: MutableState<Boolean>
) : Lambda<Unit>(0), () -> Unit {
  override fun invoke() {
    expandedState.value = !expandedState.value
  }
}
