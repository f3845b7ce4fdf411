/*
 * A stateless singleton callback whose invocation does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.home

internal object SettingsScreenNoOp3 : () -> Unit {
    override fun invoke() = Unit
}
