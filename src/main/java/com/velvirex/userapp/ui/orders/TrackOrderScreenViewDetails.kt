/*
 * A no-argument callback that hands its stored tracking id to the view-details handler when
 * invoked.
 */
package com.velvirex.userapp.ui.orders

internal class TrackOrderScreenViewDetails(
    private val onViewDetails: (String) -> Unit,
    private val trackId: String,
) : Function0<Unit> {
    override fun invoke() {
        onViewDetails(trackId)
    }
}
