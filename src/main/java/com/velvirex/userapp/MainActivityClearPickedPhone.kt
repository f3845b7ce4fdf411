/*
 * Removes "picked_contact_phone" from the entry's saved state after a 250 ms pause, but only when
 * the passed value is non-blank. A null or blank value leaves the state unchanged.
 */
package com.velvirex.userapp

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.delay

private suspend fun clearPickedPhone(
    pickedPhone: String?,
    backStackEntry: NavBackStackEntry
) {
    if (!pickedPhone.isNullOrBlank()) {
        delay(250)
        val savedStateHandle = backStackEntry.savedStateHandle
        savedStateHandle.remove<String>("picked_contact_phone")
    }
}
