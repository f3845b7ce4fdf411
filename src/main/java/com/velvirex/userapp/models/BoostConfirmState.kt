/*
 * Holds a boost confirmation's cost, eligibility, message and reasons; kind defaults to post,
 * while cost, eligible and message must be given.
 */
package com.velvirex.userapp.models

data class BoostConfirmState(
    val postId: String = "",
    val productId: String = "",
    val kind: String = "post",
    val cost: Double,
    val eligible: Boolean,
    val message: String,
    val reasons: List<String> = emptyList(),
)
