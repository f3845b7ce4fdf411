/*
 * Holds one invitation from a sender id to a receiver id. Every field is mutable and has a
 * default.
 */
package com.velvirex.userapp.models

data class Invitation(
    var id: Long = 0,
    var senderId: Int = 0,
    var receiverId: Int = 0,
    var status: String? = null,
    var timestamp: String? = null,
    var senderName: String? = null,
    var senderImage: String? = null,
)
