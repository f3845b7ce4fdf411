/*
 * Shared function object; invoking it does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object NoOpScannerAction1 : () -> Unit {
    override fun invoke() = Unit
}
