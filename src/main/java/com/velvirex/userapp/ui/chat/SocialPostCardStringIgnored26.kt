/*
 * Single-String callback whose invoke discards its argument without any effect.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardStringIgnored26 : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(text: String) {}
}
