/*
 * Two-argument callback taking a nullable Int and a String; both are discarded.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardPairIgnored27 : Lambda<Unit>(2), (Int?, String) -> Unit {
    override fun invoke(index: Int?, text: String) {}
}
