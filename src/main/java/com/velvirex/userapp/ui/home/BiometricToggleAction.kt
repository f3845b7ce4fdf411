/*
 * Passes each toggle value unchanged to the settings view model's toggleBiometric.
 */
package com.velvirex.userapp.ui.home

internal class BiometricToggleAction(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.toggleBiometric(enabled)
    }
}
