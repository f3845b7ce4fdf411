/*
 * Suspending effect that waits 1200 ms and then clears addedFlash if the flag is true; if the flag
 * is false it returns at once.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class WishlistItemCardResetEffect(
    private val addedFlash: MutableState<Boolean>
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (addedFlash.value) { delay(1200); addedFlash.value = false }
    }
}
