/*
 * Question-answer pair whose mutable isExpanded flag starts false.
 */
package com.velvirex.userapp.models

data class FAQItem(
    val question: String,
    val answer: String,
    var isExpanded: Boolean = false
)
