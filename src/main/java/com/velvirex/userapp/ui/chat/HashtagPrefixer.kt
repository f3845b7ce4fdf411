/*
 * Ensures a tag begins with '#': 'kotlin' becomes '#kotlin', and '#kotlin' stays unchanged.
 */
package com.velvirex.userapp.ui.chat

internal object HashtagPrefixer : (String) -> CharSequence {
    override fun invoke(tag: String): CharSequence {
        if (!tag.startsWith("#")) {
            return "#$tag"
        } else {
            return tag
        }
    }
}
