/*
 * Turns a tap on a laundry category into a call to the id-taking callback, passing an empty string
 * when the category has no id.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.LaundryConfig

internal class LaundryCategoryClick(
    private val onCategoryClick: (String) -> Unit,
    private val category: LaundryConfig.LaundryCategory
) : () -> Unit {
    override fun invoke() {
        onCategoryClick(category.id ?: "")
    }
}
