package com.velvirex.userapp.ui.home

/**
 * Shared callback that does nothing, for places needing a () -> Unit.
 */
internal object KycEmptyAction : () -> Unit {
	override fun invoke() {
		/* challenge callback no-op */
	}
}
