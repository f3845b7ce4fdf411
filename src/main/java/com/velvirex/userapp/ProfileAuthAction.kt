/*
 * Uses the same gate shape as the Orders action, but for the profile header: requireAuth receives
 * the label "Profile", the "social_profile" route and an OpenSocialProfile callback.
 */
package com.velvirex.userapp

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

/** Profile header: auth first, then open the social profile. */
internal class ProfileAuthAction(
    private val navController: NavHostController,
    private val authRepository: AuthRepository,
    private val mainActivity: MainActivity,
    private val authGateLabel: MutableState<String?>,
    private val authGateEpoch: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        // The literal "social_profile" must match the route OpenSocialProfile navigates to, and
        // nothing in the code ties the two together.
        requireAuth(
            authRepository,
            mainActivity,
            authGateLabel,
            authGateEpoch,
            "Profile",
            "social_profile",
            OpenSocialProfile(navController)
        )
    }
}
