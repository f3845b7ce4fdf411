/*
 * Holds one transaction record as nullable strings, including amount and timestamp, with every
 * field defaulting to null.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

/**
 * Only bankCode carries an explicit JSON key, bank_code.
 */
data class Transaction(
    var id: String? = null,
    var type: String? = null,
    var title: String? = null,
    var description: String? = null,
    var amount: String? = null,
    var timestamp: String? = null,
    var number: String? = null,
    var profileImage: String? = null,
    var rail: String? = null,
    var provider: String? = null,
    var network: String? = null,
    @SerializedName("bank_code") var bankCode: String? = null
)
