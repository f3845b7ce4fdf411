/*
 * A no-argument callback that does nothing when invoked; one shared instance.
 */
package com.velvirex.userapp.ui.orders

internal object TrackOrderScreenLambda1 : () -> Unit {
    override fun invoke() {}
}
