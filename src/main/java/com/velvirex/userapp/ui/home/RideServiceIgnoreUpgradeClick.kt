package com.velvirex.userapp.ui.home

/**
 * A click callback object whose invoke returns at once without doing anything.
 */
internal object RideServiceIgnoreUpgradeClick : Function0<Unit> {
    override fun invoke() {
    }
}
