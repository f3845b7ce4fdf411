/*
 * Callback that does nothing when invoked, for places requiring an action.
 */
package com.velvirex.userapp.ui.courier

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
