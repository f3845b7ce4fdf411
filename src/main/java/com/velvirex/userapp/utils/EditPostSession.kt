package com.velvirex.userapp.utils

import com.velvirex.userapp.models.SocialPost

/** The post being edited, handed from the feed to the create-post screen. */
object EditPostSession {
    @Volatile
    var current: SocialPost? = null
}
