/*
 * Declares a file-private no-argument lambda that does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

@Suppress("UnusedPrivateProperty")
private val ProfileScrollHeaderLambda1: () -> Unit = {}
