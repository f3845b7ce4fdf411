/*
 * Divides the stored progress by 100 to give a fraction, so 45 becomes 0.45f.
 */
package com.velvirex.userapp.ui.components

import androidx.compose.runtime.MutableIntState

internal class ProgressFraction(
    private val progress: MutableIntState,
) : () -> Float {
    override fun invoke(): Float = readProgress(progress) / 100f
}
