/*
 * Accepts a string value and ignores it.
 */
package com.velvirex.userapp.ui.chat

/** @see SocialAnnotatedText */
private class SocialAnnotatedTextStringLongClick : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
