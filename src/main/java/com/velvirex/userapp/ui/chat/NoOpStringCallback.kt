/*
 * A string callback that ignores its argument and only returns Unit.
 */
package com.velvirex.userapp.ui.chat

private object NoOpStringCallback : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
