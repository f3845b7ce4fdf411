package com.velvirex.userapp.utils

import android.content.Intent
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

/**
 * Hands the legacy Google Sign-In intent to MainActivity's result launcher and the result back
 * to the waiting AuthManager call. MainActivity sets [launch] in onCreate and forwards its
 * launcher result to [onActivityResult].
 */
object GoogleAuthBridge {

    @Volatile
    var launch: ((Intent) -> Unit)? = null

    @Volatile
    private var pending: CancellableContinuation<Intent>? = null

    /** Registers [continuation] for the result and launches [signInIntent]. */
    fun start(signInIntent: Intent, continuation: CancellableContinuation<Intent>) {
        val launcher = launch
            ?: throw SocialAuthException("Google Sign-In is not ready. Please try again.")
        pending = continuation
        launcher(signInIntent)
    }

    /**
     * Resumes the waiting call with the result Intent (GoogleSignIn reads success, cancel or
     * error from it). No Intent means the flow was closed without a result.
     */
    fun onActivityResult(resultCode: Int, data: Intent?) {
        val continuation = pending ?: return
        pending = null
        if (!continuation.isActive) return
        if (data != null) {
            continuation.resume(data)
        } else {
            continuation.resumeWithException(
                SocialAuthException("Google Sign-In was cancelled. / গুগল সাইন-ইন বাতিল হয়েছে।")
            )
        }
    }

    fun clearPending() {
        pending = null
    }
}
