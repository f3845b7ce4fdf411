/*
 * Virtual card model mapped by Gson, where properties without SerializedName use their own names
 * as JSON keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Defaults apply when a key is absent: scheme is "VAST", status is "active", and nfcEnabled and
 * isFrozen are false.
 */
data class VirtualCard(
    val name: String? = null,
    val balance: String? = null,
    @SerializedName("card_number")
    val cardNumber: String? = null,
    @SerializedName("valid_thru")
    val validThru: String? = null,
    val cvv: String? = null,
    val backgroundResId: Int? = null, // Local drawable resource
    val scheme: String? = "VAST",
    @SerializedName("token_ref")
    val tokenRef: String? = null,
    @SerializedName("nfc_enabled")
    val nfcEnabled: Boolean? = false,
    val status: String? = "active",
    @SerializedName("wallet_name")
    val walletName: String? = null,
    @SerializedName("is_frozen")
    val isFrozen: Boolean? = false
)
