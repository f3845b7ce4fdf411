/*
 * A file-private function object that does nothing when invoked.
 */
package com.velvirex.userapp.ui.home

private object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
