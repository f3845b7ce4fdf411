/*
 * Provides one shared lambda that draws the Material 3 default bottom-sheet drag handle.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable

@Suppress("ktlint")
internal val operatorSelectionBottomSheetLambda1: @Composable () -> Unit = {
    BottomSheetDefaults.DragHandle()
}
