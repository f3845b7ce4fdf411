/*
 * Holds one booked consultation decoded by Gson, with each property read from the JSON key named
 * in its annotation. Only id has no default, and every other key may be absent, leaving null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Date, slot, status and consultType are kept as the raw strings from the JSON, and nothing here
 * parses or checks them.
 */
data class MedicalAppointment(
    @SerializedName("id") val id: String,
    @SerializedName("userId") val userId: Int? = null,
    @SerializedName("doctorId") val doctorId: String? = null,
    @SerializedName("doctorName") val doctorName: String? = null,
    @SerializedName("doctorSpecialty") val doctorSpecialty: String? = null,
    @SerializedName("doctorAvatar") val doctorAvatar: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("slot") val slot: String? = null,
    @SerializedName("consultType") val consultType: String? = null,
    @SerializedName("amount") val amount: Double? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("orderId") val orderId: String? = null,
    @SerializedName("roomId") val roomId: String? = null,
    @SerializedName("createdAt") val createdAt: String? = null
)
