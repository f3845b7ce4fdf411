/*
 * Runs one spin of the lottery wheel as a click handler. The isSpinning state guards against
 * overlapping spins. A launched coroutine turns the wheel for three seconds, then maps its final
 * angle to a reward and writes it to rewardResult. It also sets showResult for the dialog to read.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts a spin unless one is running, then picks the reward under the pointer. */
internal class LotterySpinDialogSpinClick(
    private val scope: CoroutineScope,
    private val isSpinning: MutableState<Boolean>,
    private val rotation: Animatable<Float, AnimationVector1D>,
    private val rewards: List<String>,
    private val rewardResult: MutableState<String>,
    private val showResult: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Clicks during a running spin are ignored. The flag is set before the launch, so a second
        // tap in the same frame cannot start another coroutine.
        if (!isSpinning.value) {
            isSpinning.value = true
            scope.launch {
                // Adds five full turns plus 0 to 360 degrees (the range is inclusive), so the
                // landing angle differs each time.
                val rotationsValue = (1800..2160).random().toFloat()
                // Adding to the current value keeps the wheel turning forward from where it last
                // stopped instead of snapping back.
                val rotationVal = rotation.value + rotationsValue

                rotation.animateTo(
                    targetValue = rotationVal,
                    animationSpec =
                        tween(
                            durationMillis = 3000,
                            easing = FastOutSlowInEasing,
                        ),
                )
                // This runs only once animateTo returns normally, and it re-enables the button
                // before the reward is picked.
                isSpinning.value = false

                // Only the angle within one turn matters for selection, for example 2250 becomes
                // 90.
                val normalizedRotation = rotation.value % 360f
                val shiftedRotation = normalizedRotation
                // For example, with eight rewards (45-degree segments), rotation 90 gives
                // (360 - 90 + 22.5) % 360 / 45 = 6.5, which truncates to 6 and is then taken
                // modulo rewards.size.
                val selectedIndex =
                    ((360f - shiftedRotation + 180f / rewards.size) % 360f / (360f / rewards.size)).toInt() % rewards.size
                // The index is always below rewards.size because of the final modulo.
                rewardResult.value = rewards[selectedIndex]
                showResult.value = true
            }
        }
    }
}
