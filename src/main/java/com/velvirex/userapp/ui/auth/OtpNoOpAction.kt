/*
 * Action that does nothing when invoked, usable wherever a no-argument callback is required.
 */
package com.velvirex.userapp.ui.auth

internal object OtpNoOpAction : () -> Unit {
    override fun invoke() {
    }
}
