/*
 * Stateless singleton callback whose invocation has no effect beyond returning Unit.
 */
package com.velvirex.userapp.ui.home

internal object NoOpScannerAction2 : () -> Unit {
    override fun invoke() = Unit
}
