/*
 * Carries app-wide medical pricing and a maintenance notice, mapped from snake_case JSON keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable despite its default, so readers must still handle null.
 */
data class MedicalSettings(
    @SerializedName("currency") val currency: String? = "BDT",
    @SerializedName("live_consult_fee") val liveConsultFee: Double? = 299.0,
    @SerializedName("scheduled_consult_fee") val scheduledConsultFee: Double? = 199.0,
    @SerializedName("prescription_delivery_fee") val prescriptionDeliveryFee: Double? = 49.0,
    @SerializedName("maintenance_message") val maintenanceMessage: String? = null
)
