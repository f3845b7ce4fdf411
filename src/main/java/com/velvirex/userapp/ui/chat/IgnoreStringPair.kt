/*
 * No-op callback taking two strings and doing nothing with either.
 */
package com.velvirex.userapp.ui.chat

private object IgnoreStringPair : (String, String) -> Unit {
    override fun invoke(value: String, other: String) = Unit
}
