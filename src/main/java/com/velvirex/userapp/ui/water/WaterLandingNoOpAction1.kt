package com.velvirex.userapp.ui.water

/**
 * Stateless singleton action; invoking it does nothing and returns Unit.
 */
internal object WaterLandingNoOpAction1 : () -> Unit {
    override fun invoke() = Unit
}
