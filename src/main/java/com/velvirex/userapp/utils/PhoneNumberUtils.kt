package com.velvirex.userapp.utils

/**
 * Bangladesh mobile numbers in the local 11-digit form (01XXXXXXXXX).
 */
object PhoneNumberUtils {

    /**
     * Keeps only the digits and turns the international forms into the local one:
     * "+8801712345678" and "8801712345678" become "01712345678", a 10-digit "1712345678" gets its
     * leading 0. Partial input is returned as its digits, so it can be formatted while typing.
     * Input without any digit gives "".
     */
    fun formatBDPhoneNumber(phone: String): String {
        var digits = phone.filter { it.isDigit() }
        if (digits.isEmpty()) return ""
        if (digits.startsWith("00880")) digits = digits.removePrefix("00")
        if (digits.startsWith("8801")) digits = digits.substring(2)
        if (digits.length == 10 && digits.startsWith("1")) digits = "0$digits"
        return digits
    }
}
