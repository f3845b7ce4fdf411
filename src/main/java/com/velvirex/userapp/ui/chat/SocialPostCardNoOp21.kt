/*
 * Shared zero-argument callback; calling it has no effect on any state.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardNoOp21 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
