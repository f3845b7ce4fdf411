/*
 * No-op callback that accepts one string and does nothing with it.
 */
package com.velvirex.userapp.ui.chat

private object IgnoreFirstString : (String) -> Unit {
    override fun invoke(value: String) = Unit
}
