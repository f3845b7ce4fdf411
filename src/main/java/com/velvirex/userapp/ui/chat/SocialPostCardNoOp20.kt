/*
 * Zero-argument callback object whose invoke does nothing and returns Unit.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardNoOp20 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
