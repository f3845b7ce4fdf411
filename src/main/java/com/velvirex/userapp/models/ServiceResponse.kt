/*
 * Reads a service record from JSON and turns it into a Service, mapping its icon key and display
 * name to Android drawable and string resources through fixed lookup tables. toService calls both
 * lookups and copies the numeric id as a string.
 */
package com.velvirex.userapp.models

import com.velvirex.userapp.R
import com.google.gson.annotations.SerializedName

data class ServiceResponse constructor(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String? = null,
    @SerializedName("icon") var icon: String? = null,
    @SerializedName("enabled") var enabled: Boolean = false,
    @SerializedName("order") var order: Int = 0
) {
    /**
     * Only id, name and the two resource ids are set, so the result keeps null status, enabled
     * flag and ordering fields, and its displayOrderKey() returns null.
     */
    fun toService(): Service {
        val iconResId = getIconResourceId(icon)
        val nameResId = getNameResourceId(name)
        return Service(
            id = id.toString(),
            name = name,
            iconResId = iconResId,
            nameResId = nameResId
        )
    }

    /**
     * Exact, case-sensitive match on the icon key; null or any unlisted key, such as "IC_RIDE",
     * falls back to ic_box.
     */
    private fun getIconResourceId(iconName: String?): Int {
        return when (iconName) {
            "ic_ride" -> R.drawable.ic_ride
            "ic_cleaner" -> R.drawable.ic_cleaner
            "ic_hishab" -> R.drawable.ic_hishab
            "ic_ticket" -> R.drawable.ic_ticket
            "ic_courier" -> R.drawable.ic_courier
            "ic_laundry" -> R.drawable.ic_laundry
            "ic_signboard" -> R.drawable.ic_signboard
            "ic_technician" -> R.drawable.ic_technician
            "ic_old_book" -> R.drawable.ic_old_book
            "ic_medical" -> R.drawable.ic_medical
            "shopping_bag_24" -> R.drawable.shopping_bag_24
            "toup_1" -> R.drawable.toup_1
            "ic_calendar" -> R.drawable.ic_calendar
            "ic_friend_add" -> R.drawable.ic_friend_add
            else -> R.drawable.ic_box
        }
    }

    /**
     * Matches the display name exactly; "Social" and "Friend" share one string, and null or
     * unlisted names give 0, which is no valid resource id, so callers must check it before
     * looking up text.
     */
    private fun getNameResourceId(serviceName: String?): Int {
        return when (serviceName) {
            "Ride" -> R.string.ride
            "Ticket" -> R.string.service_ticket
            "Courier" -> R.string.service_courier
            "Signboard" -> R.string.service_signboard
            "Laundry" -> R.string.laundry
            "E-Medical" -> R.string.service_e_medical
            "Recharge" -> R.string.service_recharge
            "Shop" -> R.string.service_shop
            "Old Book" -> R.string.service_old_book
            "Cleaner" -> R.string.service_cleaner
            "Technician" -> R.string.service_technician
            "Booking" -> R.string.service_booking
            "Social", "Friend" -> R.string.service_earning
            else -> 0
        }
    }
}
