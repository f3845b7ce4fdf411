/*
 * Stateless singleton function object; invoking it performs no work and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object HishabScreenNoOp5 : () -> Unit {
    override fun invoke() {
    }
}
