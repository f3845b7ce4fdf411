/*
 * A string handler whose body is empty, so any input is ignored.
 */
package com.velvirex.userapp.ui.chat

private object NoOpStringHandler : (String) -> Unit {
    override fun invoke(it: String) {}
}
