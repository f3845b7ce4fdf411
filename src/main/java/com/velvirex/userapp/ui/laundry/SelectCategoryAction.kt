/*
 * Click callback that makes its category the selected one in the view model, passing an empty
 * string when the id is null.
 */
package com.velvirex.userapp.ui.laundry

import com.velvirex.userapp.models.LaundryConfig

internal class SelectCategoryAction(
    private val viewModel: LaundryViewModel,
    private val category: LaundryConfig.LaundryCategory
) : () -> Unit {
    override fun invoke() { viewModel.setSelectedCategory(category.id ?: "") }
}
