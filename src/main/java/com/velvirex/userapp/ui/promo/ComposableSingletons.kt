/*
 * Holds one shared composable lambda that lays out bold "Shop now" text inside a row, such as
 * button content.
 */
package com.velvirex.userapp.ui.promo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@androidx.compose.runtime.Immutable
internal object ComposableSingletons {
    @androidx.compose.runtime.Immutable
    object SponsoredProductCardKt {
        /**
         * Built once and reused, so each caller gets the same lambda instance.
         */
        internal val lambda_1: @Composable (RowScope.() -> Unit) = {
            Text("Shop now", fontWeight = FontWeight.Bold)
        }
    }
}
