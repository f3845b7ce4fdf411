/*
 * Callable wrapper that simply forwards each invocation to the supplied change-number callback.
 */
package com.velvirex.userapp.ui.auth

internal class OtpChangeNumberAction(private val onChangeNumber: () -> Unit) : () -> Unit {
    override fun invoke() {
        onChangeNumber.invoke()
    }
}
