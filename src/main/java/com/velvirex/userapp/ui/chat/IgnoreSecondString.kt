/*
 * Another no-op single-string callback that discards its argument unread.
 */
package com.velvirex.userapp.ui.chat

private object IgnoreSecondString : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
