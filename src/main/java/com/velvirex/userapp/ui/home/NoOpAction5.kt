/*
 * A singleton zero-argument function whose invoke does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object NoOpAction5 : Function0<Unit> {
    override fun invoke() {
    }
}
