/*
 * Shows a short 12sp text label for each liveness challenge.
 */
package com.velvirex.userapp.ui.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

@Composable
internal fun KycChallengeLabel(challenge: LivenessChallenge) {
	val label = when (challenge) {
		LivenessChallenge.BLINK -> "Blink"
		LivenessChallenge.TURN_LEFT -> "Left"
		LivenessChallenge.TURN_RIGHT -> "Right"
	}
	Text(text = label, fontSize = 12.sp)
}
