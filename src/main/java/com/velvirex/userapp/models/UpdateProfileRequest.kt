/*
 * Holds the JSON body for a profile update, with each field mapped by Gson to a snake_case key.
 * Every property is a nullable var defaulting to null, so a caller can build an empty instance and
 * fill in only the fields it changes. The cover image is written as "cover_image" but can also be
 * read from any of three alternate keys.
 */
package com.velvirex.userapp.models

import com.google.gson.annotations.SerializedName

data class UpdateProfileRequest(
    @SerializedName("user_id")
    var userId: Int? = null,

    @SerializedName("full_name")
    var fullName: String? = null,

    @SerializedName("first_name")
    var firstName: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("phone")
    var phone: String? = null,

    @SerializedName("date_of_birth")
    var dateOfBirth: String? = null,

    @SerializedName("profile_for")
    var profileFor: String? = null,

    @SerializedName("gender")
    var gender: String? = null,

    @SerializedName("mother_tongue")
    var motherTongue: String? = null,

    @SerializedName("profile_image")
    var profileImage: String? = null,

    @SerializedName(value = "cover_image", alternate = ["coverImage", "cover_url", "coverUrl"])
    var coverImage: String? = null,

    @SerializedName("address")
    var address: String? = null,

    @SerializedName("national_id")
    var nationalId: String? = null,

    @SerializedName("bio")
    var bio: String? = null
) {
    /**
     * Delegates to the primary constructor with every default, so the six given values are set and
     * all other fields, including userId, stay null.
     */
    constructor(
        fullName: String?,
        email: String?,
        dateOfBirth: String?,
        profileFor: String?,
        gender: String?,
        motherTongue: String?
    ) : this() {
        this.fullName = fullName
        this.email = email
        this.dateOfBirth = dateOfBirth
        this.profileFor = profileFor
        this.gender = gender
        this.motherTongue = motherTongue
    }
}
