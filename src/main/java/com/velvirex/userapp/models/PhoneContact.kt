/*
 * Contact holding its phone numbers; addNumber skips only exact duplicate strings, so the same
 * number written two ways is kept twice.
 */
package com.velvirex.userapp.models

data class PhoneContact(
    val name: String,
    var photoUri: String?,
    val numbers: MutableList<String> = mutableListOf(),
    var isExpanded: Boolean = false,
) {
    fun addNumber(number: String) {
        if (!numbers.contains(number)) {
            numbers.add(number)
        }
    }
}
