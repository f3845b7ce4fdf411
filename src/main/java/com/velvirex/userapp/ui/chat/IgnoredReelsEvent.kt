/*
 * Takes an index and two strings, the second nullable, and ignores all three.
 */
package com.velvirex.userapp.ui.chat

private object IgnoredReelsEvent : (Int, String, String?) -> Unit {
    override fun invoke(index: Int, first: String, second: String?) = Unit
}
