/*
 * Two-string listener that ignores both arguments, usable where a callback is required.
 */
package com.velvirex.userapp.ui.auth

internal object OtpNoOpPairListener : (String, String) -> Unit {
    override fun invoke(first: String, second: String) {
    }
}
