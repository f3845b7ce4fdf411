/*
 * Click action for a route card. It overwrites any earlier selection by copying the route's origin
 * and destination into the four shared location states.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.models.TravelPopularRoute

internal class SelectRouteAction(
    private val route: TravelPopularRoute,
    private val fromLocationDelegate: MutableState<String>,
    private val fromSubLocationDelegate: MutableState<String>,
    private val toLocationDelegate: MutableState<String>,
    private val toSubLocationDelegate: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        fromLocationDelegate.value = route.from
        // Sub-locations add a fixed suffix. For example, from "Sylhet" gives "Sylhet Main
        // Terminal".
        fromSubLocationDelegate.value = "${route.from} Main Terminal"
        toLocationDelegate.value = route.to
        toSubLocationDelegate.value = "${route.to} Main Terminal"
    }
}
