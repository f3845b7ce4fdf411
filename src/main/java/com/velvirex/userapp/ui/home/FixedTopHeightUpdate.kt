/*
 * A callback taking layout coordinates that writes the element's height, converted from pixels to
 * Dp, into a shared state.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class FixedTopHeightUpdate(
    private val density: Density,
    private val fixedTopHeight: MutableState<Dp>
) : Function1<LayoutCoordinates, Unit> {

    override fun invoke(coordinates: LayoutCoordinates) {
        // Example: a height of 240 px at density 3.0 is stored as 80.dp.
        fixedTopHeight.value = with(density) { coordinates.size.height.toDp() }
    }

}
