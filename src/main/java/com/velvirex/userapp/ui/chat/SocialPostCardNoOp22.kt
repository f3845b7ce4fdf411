/*
 * Empty zero-argument callback object, usable wherever a do-nothing action fits.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardNoOp22 : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {}
}
