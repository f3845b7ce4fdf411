package com.velvirex.userapp.ui.laundry

import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Hides the sheet; once it is no longer visible, closes it and starts the order review. */
internal class HideSheetThenReview(
    private val scope: CoroutineScope,
    private val sheetState: SheetState,
    private val onReviewOrder: () -> Unit,
    private val showBottomSheet: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // Completion also fires if hide() is cancelled or fails, so closing and review happen
            // only when the sheet really ended hidden.
            if (!sheetState.isVisible) {
                showBottomSheet.value = false
                onReviewOrder()
            }
        }
    }
}
