/*
 * Editable branding brief a customer fills in, exported as a map keyed by the five property names.
 */
package com.velvirex.userapp.ui.branding

data class BrandBrief(
    var businessName: String = "",
    var niche: String = "",
    var colors: String = "",
    var referenceUrl: String = "",
    var notes: String = "",
) {
    fun toMap(): Map<String, Any> = mapOf(
        "businessName" to businessName,
        "niche" to niche,
        "colors" to colors,
        "referenceUrl" to referenceUrl,
        "notes" to notes,
    )

    /**
     * Only name and niche are required; a value of only whitespace counts as missing.
     */
    val isReady: Boolean get() = businessName.isNotBlank() && niche.isNotBlank()
}
