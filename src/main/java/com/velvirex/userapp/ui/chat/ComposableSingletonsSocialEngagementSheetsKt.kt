/*
 * Supplies three bottom-sheet slots, each created once and reused. Two draw drag handles in the
 * same fixed colour. The third draws nothing and can be used where a sheet should show no handle.
 */
package com.velvirex.userapp.ui.chat

import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color

internal object `ComposableSingletons$SocialEngagementSheetsKt` {
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(1113011504, false, @Composable {
        BottomSheetDefaults.DragHandle(color = Color(0xFFD1D5DB))
    }) as @Composable () -> Unit

    // Renders nothing
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        -1022043168, false,
        @Composable { }) as @Composable () -> Unit

    /**
     * Draws the same thing as lambda_1, but is a separate instance under its own key.
     */
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        650155562, false,
        @Composable { BottomSheetDefaults.DragHandle(color = Color(0xFFD1D5DB)) }) as @Composable () -> Unit
}
