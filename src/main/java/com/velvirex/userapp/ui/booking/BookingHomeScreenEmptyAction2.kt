/*
 * No-op callback, visible across the module, whose invoke does nothing.
 */
package com.velvirex.userapp.ui.booking

internal object BookingHomeScreenEmptyAction2 :()-> Unit {
    override fun invoke() {}
}
