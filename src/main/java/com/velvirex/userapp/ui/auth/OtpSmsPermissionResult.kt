/*
 * Permission-request callback that ignores the granted or denied results it receives.
 */
package com.velvirex.userapp.ui.auth

internal object OtpSmsPermissionResult : (Map<String, Boolean>) -> Unit {
    override fun invoke(results: Map<String, Boolean>) {
    }
}
