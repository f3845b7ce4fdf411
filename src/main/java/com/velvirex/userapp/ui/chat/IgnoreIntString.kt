/*
 * No-op callback taking a nullable Int and a string, ignoring both.
 */
package com.velvirex.userapp.ui.chat

private object IgnoreIntString : (Int?, String) -> Unit {
    override fun invoke(value: Int?, other: String) = Unit
}
