/*
 * Challenge callback that accepts any challenge and does nothing.
 */
package com.velvirex.userapp.ui.home

internal object KycIgnoreChallenge : (LivenessChallenge) -> Unit {
	override fun invoke(it: LivenessChallenge) {
		/* challenge callback no-op */
	}
}
