/*
 * Singleton () -> Unit whose invoke does nothing, for callbacks needing no action.
 */
package com.velvirex.userapp.ui.home

internal object HishabScreenNoOp6 : () -> Unit {
    override fun invoke() {
    }
}
