/*
 * Permission-result callback that ignores its result, so a grant and a denial are handled alike.
 */
package com.velvirex.userapp

private object NotificationPermissionResultHandler : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
    }
}
