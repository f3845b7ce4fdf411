/*
 * Holds the editable details of one courier stop, along with checks for whether it has a usable
 * location and a valid contact.
 */
package com.velvirex.userapp.ui.courier

data class CourierStopDraft(
    val id: String,
    val type: CourierStopType,
    val address: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val contactName: String = "",
    val contactPhone: String = "",
    val itemType: String = "Documents",
    val parcelType: String = "Fragile",
    val weightKg: Double = 1.0,
    val itemSize: String = "M (3-10kg)",
    val codAmount: Double = 0.0,
    val instructions: String = "",
    val detailsComplete: Boolean = false,
) {
    /**
     * Coordinates of exactly 0.0 count as unset, so a stop on the equator or prime meridian never
     * reports a location.
     */
    val hasLocation: Boolean get() = address.isNotBlank() && latitude != 0.0 && longitude != 0.0

    /**
     * MID and DROP stops both need parcel details.
     */
    fun requiresParcelFields(): Boolean = type != CourierStopType.PICKUP

    // A contact needs a name and a phone number with at least 7 digits
    val isContactValid: Boolean get() = contactName.isNotBlank() && contactPhone.filter(Char::isDigit).length >= 7
}
