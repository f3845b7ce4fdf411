/*
 * Text-change callback that copies each new value into viewModel.searchQuery.
 */
package com.velvirex.userapp.ui.booking

internal class SearchQueryAction(private val viewModel: BookingViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.searchQuery = it
    }
}
