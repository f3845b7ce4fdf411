/*
 * Clears the picked contact phone and name from the entry's saved state 250 ms after a non-blank
 * phone is present; a null or blank phone does nothing.
 */
package com.velvirex.userapp

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class SendMoneyContactEffectAlt(
    private val pickedPhone: String?,
    private val backStackEntry: NavBackStackEntry
) {
    suspend fun CoroutineScope.invoke() {
        if (!pickedPhone.isNullOrBlank()) {
            delay(250)
            backStackEntry.savedStateHandle.remove<String>("picked_contact_phone")
            backStackEntry.savedStateHandle.remove<String>("picked_contact_name")
        }
    }
}
