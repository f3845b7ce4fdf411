/*
 * Click handler bound to one category, telling the view model to make it the selected category.
 */
package com.velvirex.userapp.ui.orders

internal class CategorySelectAction(
    private val viewModel: OrderHistoryViewModel,
    private val category: String
) : () -> Unit {
    override fun invoke() = viewModel.setSelectedCategory(category)
}
