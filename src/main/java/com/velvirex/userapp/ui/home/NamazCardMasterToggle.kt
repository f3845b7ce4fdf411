/*
 * Click handler that requests the opposite of the captured state's alertsEnabled, flipping the
 * master alert switch.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.namaz.NamazUiState

internal class NamazCardMasterToggle(
    private val onMasterAlertToggle: (Boolean) -> Unit,
    private val state: NamazUiState,
) : () -> Unit {
    override fun invoke() {
        onMasterAlertToggle(!state.alertsEnabled)
    }
}
