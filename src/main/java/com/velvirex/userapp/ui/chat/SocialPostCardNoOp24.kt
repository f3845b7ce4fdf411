/*
 * Singleton zero-argument callback that performs no action when called.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardNoOp24 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
