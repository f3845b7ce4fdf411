/*
 * No-op zero-argument callback: invoking it does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.booking

private object BookingHomeScreenEmptyAction1 : Function0<Unit> {
    override fun invoke() {}
}
