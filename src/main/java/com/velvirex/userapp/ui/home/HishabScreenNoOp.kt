/*
 * Shared stateless callback that does nothing, so one instance serves every caller.
 */
package com.velvirex.userapp.ui.home

internal object HishabScreenNoOp : () -> Unit {
    override fun invoke() = Unit
}
