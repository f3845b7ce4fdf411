package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * One loan product / offer, as returned by the backend.
 */
data class LoanOffer(
    @SerializedName("id")               val id: String = "",
    @SerializedName("title")            val title: String = "",
    @SerializedName("emi_hint")         val emi: String? = null,
    @SerializedName("interest_label")   val interest: String? = null,
    @SerializedName("interest_rate")    val interestRate: Double = 0.0,
    @SerializedName("due_hint")         val dueDate: String? = null,
    @SerializedName("badge")            val badgeText: String? = null,
    @SerializedName("max_amount")       val maxAmount: Double = 10000.0,
    @SerializedName("min_amount")       val minAmount: Double = 1000.0,
    @SerializedName("default_amount")   val defaultAmount: Double = 5000.0,
    @SerializedName("default_months")   val defaultMonths: Int = 12,
    @SerializedName("max_months")       val maxMonths: Int = 24,
    @SerializedName("purpose_default")  val purposeDefault: String? = "Personal Use"
)
