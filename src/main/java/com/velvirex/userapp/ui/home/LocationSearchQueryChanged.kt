/*
 * Forwards each change of the search text to the view model's searchLocations.
 */
package com.velvirex.userapp.ui.home

internal class LocationSearchQueryChanged(
    private val viewModel: RideViewModel,
) : Function1<String, Unit> {
    override fun invoke(
        it: String,
    ) = viewModel.searchLocations(it)
}
