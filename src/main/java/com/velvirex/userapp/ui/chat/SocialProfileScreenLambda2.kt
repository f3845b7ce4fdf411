/*
 * Declares a file-private no-argument lambda that does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

private val SocialProfileScreenLambda4: () -> Unit = {}
