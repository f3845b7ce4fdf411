/*
 * Stateless singleton function object; calling it has no effect and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object HishabScreenNoOp7 : () -> Unit {
    override fun invoke() {
    }
}
