/*
 * A callback that accepts a string and ignores it.
 */
package com.velvirex.userapp.ui.chat

private val noOpString: (String) -> Unit = {}
