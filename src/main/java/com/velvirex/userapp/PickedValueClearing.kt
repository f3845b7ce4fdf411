package com.velvirex.userapp

import androidx.navigation.NavBackStackEntry
import kotlinx.coroutines.delay

// Clears a picked value from the saved state shortly after it has been delivered.
suspend fun clearPickedPhone(pickedPhone: String?, backStackEntry: NavBackStackEntry) {
    if (pickedPhone.isNullOrBlank()) return
    // The wait gives the consumer time to read the value before removal. Null or blank values are
    // never removed.
    delay(250)
    backStackEntry.savedStateHandle.remove<String>("picked_contact_phone")
}

/**
 * Same rule as the phone: a null or blank value is left in place.
 */
suspend fun clearPickedCryptoAddress(pickedCrypto: String?, backStackEntry: NavBackStackEntry) {
    if (pickedCrypto.isNullOrBlank()) return
    delay(250)
    backStackEntry.savedStateHandle.remove<String>("picked_crypto_address")
}
