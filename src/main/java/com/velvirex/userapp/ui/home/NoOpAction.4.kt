/*
 * A shared callback whose invocation does nothing at all.
 */
package com.velvirex.userapp.ui.home

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
