/*
 * One-argument String callback object; any text passed in is ignored.
 */
package com.velvirex.userapp.ui.chat

import kotlin.jvm.internal.Lambda

internal object SocialPostCardStringIgnored28 : Lambda<Unit>(1), (String) -> Unit {
    override fun invoke(text: String) {}
}
