package com.velvirex.userapp.ui.chat

/**
 * Permission result callback for the location permission request; the result is ignored.
 */
internal object ChatScreenLocationPermissionLauncher : (Boolean) -> Unit {
    /**
     * Accepts the permission result and ignores it, so granting or denying changes nothing here.
     */
    override fun invoke(granted: Boolean) { }
}
