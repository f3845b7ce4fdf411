package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

// ===== MEDICAL MODELS =====
data class MedicalSlotsResponse(
    @SerializedName("date") val date: String? = null,
    @SerializedName("slots") val slots: List<String>? = null,
    @SerializedName("booked") val booked: List<String>? = null
)
