/*
 * Search callback: runs the view model's search first, then calls onSearch.
 */
package com.velvirex.userapp.ui.booking

internal class SearchClickAction(
    private val viewModel: BookingViewModel,
    private val onSearch: () -> Unit
) : Function0<Unit> {
    override fun invoke() {
        viewModel.search()
        onSearch()
    }
}
