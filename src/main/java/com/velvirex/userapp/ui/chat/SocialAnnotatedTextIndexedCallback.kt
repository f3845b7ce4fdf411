/*
 * Accepts an optional index and a string and ignores both.
 */
package com.velvirex.userapp.ui.chat

/** @see SocialAnnotatedText */
private class SocialAnnotatedTextIndexedCallback : Function2<Int?, String, Unit> {
    override fun invoke(index: Int?, value: String) {
    }
}
