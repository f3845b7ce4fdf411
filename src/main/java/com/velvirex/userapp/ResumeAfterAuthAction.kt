/*
 * Wraps resumeAfterAuth as a no-argument function object holding the activity, auth repository and
 * navigation controller, so it can be passed wherever a plain callback is expected.
 */
package com.velvirex.userapp

import androidx.navigation.NavHostController
import com.velvirex.userapp.data.repository.AuthRepository

// Callback that resumes navigation after authentication.
internal class ResumeAfterAuthAction(
    private val activity: MainActivity,
    private val authRepository: AuthRepository,
    private val navController: NavHostController
) : () -> Unit {
    override fun invoke() {
        resumeAfterAuth(activity, authRepository, navController)
    }
}
