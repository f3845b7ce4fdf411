/*
 * Callback object taking one String; it ignores the text and does nothing.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardStringIgnored25 : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(text: String) {}
}
