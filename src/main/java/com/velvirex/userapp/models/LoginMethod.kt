package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One entry of User.login_methods: a sign-in provider linked to the account (e.g. "google").
 */
data class LoginMethod(
    @SerializedName("provider") val provider: String? = null
) : Serializable
