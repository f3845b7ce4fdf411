/*
 * One poll choice with its id, label text and vote count.
 */
package com.velvirex.userapp.models

data class SocialPollOption(
    val id: String,
    val text: String,
    val voteCount: Int = 0
)
