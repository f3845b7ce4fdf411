/*
 * Accepts a string value and ignores it.
 */
package com.velvirex.userapp.ui.chat

/** @see SocialAnnotatedText */
private class SocialAnnotatedTextStringClick : (String) -> Unit {
    override fun invoke(value: String) {
    }
}
