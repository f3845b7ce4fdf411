/*
 * Content for the wishlist card's add button, drawn in a Row: the label reads "Added ✓" while
 * addedFlash is true and "Add to Cart" otherwise, so a change to the flag redraws the text.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class WishlistItemCardTextLambda(
    private val addedFlash: MutableState<Boolean>
): (RowScope, Composer, Int) -> Unit {
    override fun invoke(
        it: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Skips only when the masked bits equal 0x10 and the composer allows skipping: changed
        // 0x10 skips, while changed 0x11 or 0 recomposes.
        if ((changed and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }else{
            // The trace start and end are both guarded by isTraceInProgress, so they stay paired.
            if (isTraceInProgress()) { traceEventStart(-492772934, changed, -1, "com.velvirex.userapp.ui.home.WishlistItemCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WishlistScreen.kt:220)") }
            Text(
                text = if (addedFlash.value) "Added ✓" else "Add to Cart",
                fontSize = 12.sp, fontWeight = FontWeight.Bold
            )
            if (isTraceInProgress()) { traceEventEnd() }
        }
    }
}
