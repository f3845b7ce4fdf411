package com.velvirex.userapp.ui.water

/**
 * Stateless singleton action; invoking it does nothing and returns Unit.
 */
internal object WaterLandingNoOpAction5 : () -> Unit {
    override fun invoke() = Unit
}
