/*
 * Runs the view model's logout, and only after it returns, the success callback.
 */
package com.velvirex.userapp.ui.home

internal class LogoutAction(
    private val viewModel: SettingsViewModel,
    private val onLogoutSuccess: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.logout()
        onLogoutSuccess()
    }
}
