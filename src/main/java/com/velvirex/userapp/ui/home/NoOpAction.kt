/*
 * Single shared do-nothing callback for places that need a () -> Unit action.
 */
package com.velvirex.userapp.ui.home

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
