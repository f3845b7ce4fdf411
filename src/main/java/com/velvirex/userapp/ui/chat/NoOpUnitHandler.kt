/*
 * A no-argument handler that does nothing, for callback parameters that need a value.
 */
package com.velvirex.userapp.ui.chat

private object NoOpUnitHandler : () -> Unit {
    override fun invoke() {}
}
