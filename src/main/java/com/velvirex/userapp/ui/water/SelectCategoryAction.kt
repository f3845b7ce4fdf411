/*
 * Click handler that passes this tile's category id to the view model's selectCategory.
 */
package com.velvirex.userapp.ui.water

internal class SelectCategoryAction(
    private val viewModel: WaterViewModel,
    private val category: WaterCategory
) : () -> Unit {
    override fun invoke() = viewModel.selectCategory(category.id)
}
