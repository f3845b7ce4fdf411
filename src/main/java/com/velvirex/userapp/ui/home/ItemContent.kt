package com.velvirex.userapp.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.velvirex.userapp.models.TravelPopularRoute

/**
 * Renders one popular-route card; the items list must be the same one that set the item count.
 */
class ItemContent(
    private val items: List<TravelPopularRoute>,
    private val fromLocationDelegate: MutableState<String>,
    private val fromSubLocationDelegate: MutableState<String>,
    private val toLocationDelegate: MutableState<String>,
    private val toSubLocationDelegate: MutableState<String>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty = changed
        sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
        // A zero field means the caller didn't know whether scope changed, so the composer is
        // asked.
        if ((changed and 14) == 0) {
            dirty =
                dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same check for the index field, stored in its own bit range.
        if ((changed and 112) == 0) {
            dirty =
                dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when every field reports unchanged and the composer permits skipping.
        if ((dirty and 731) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                // Same key as the composableLambdaInstance wrapping this content.
                traceEventStart(
                    -632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)"
                )
            }
            // In range because the item count came from this same list.
            val route = items[index]
            val from = route.from
            val to = route.to
            val price = route.fromPrice
            // Start and end must stay paired, or the group structure breaks.
            composer.startReplaceableGroup(-141259292)
            val routeChanged = composer.changed(route)
            var remembered = composer.rememberedValue()
            // Builds a fresh handler on first composition or when the route changes.
            if (routeChanged || remembered === Composer.Empty) {
                remembered =
                    SelectRouteAction(
                        route,
                        fromLocationDelegate,
                        fromSubLocationDelegate,
                        toLocationDelegate,
                        toSubLocationDelegate
                    )
                // Reusing the stored instance keeps onClick stable across recompositions.
                composer.updateRememberedValue(remembered)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as Function0<Unit>
            composer.endReplaceableGroup()
            PopularRouteCard(from, to, price, onClick, composer, 0, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous output is reused.
            composer.skipToGroupEnd()
        }
    }
}
