/*
 * A no-op action: invoking it changes no state and returns Unit.
 */
package com.velvirex.userapp.ui.courier

private object OptionPickerOverlayDismiss : () -> Unit {
    override fun invoke() = Unit
}
