package com.velvirex.userapp.utils

import android.content.Intent
import com.facebook.CallbackManager

/**
 * Holds the CallbackManager of the Facebook login in progress (set by AuthManager) and passes
 * MainActivity's onActivityResult to it.
 */
object FacebookAuthBridge {

    @Volatile
    private var callbackManager: CallbackManager? = null

    fun setCallbackManager(manager: CallbackManager?) {
        callbackManager = manager
    }

    /** True when the result belonged to the Facebook login and was handled. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        callbackManager?.onActivityResult(requestCode, resultCode, data) ?: false
}
