/*
 * Forwards each new search text to the view model as the service search query.
 */
package com.velvirex.userapp.ui.cleaner

private class CleanerLandingSearchQueryUpdate(
    private val viewModel: CleanerViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.updateServiceSearchQuery(value)
}
