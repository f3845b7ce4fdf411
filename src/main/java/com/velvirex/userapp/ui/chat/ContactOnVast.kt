package com.velvirex.userapp.ui.chat

import com.velvirex.userapp.models.User

/** Device contact whose number matches a Vast user. */
data class ContactOnVast(
    val contactName: String,
    val phone: String,
    val user: User,
)
