/*
 * Zero-argument callback object; invoke returns immediately without side effects.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardNoOp23 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
