/*
 * Wraps a requireAuth call for the "hishab" route as a no-argument function. It passes along the
 * repository, the activity and both shared gate states, with an empty completion block.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import com.velvirex.userapp.data.repository.AuthRepository

internal class HishabAuthAction(
    private val authRepository: AuthRepository,
    private val activity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        requireAuth(
            authRepository,
            activity,
            authGateLabel,
            authGateEpoch,
            "Hishab",
            "hishab",
        ) {}
    }
}
