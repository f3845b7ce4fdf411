/*
 * A no-argument callback that does nothing when invoked.
 */
package com.velvirex.userapp.ui.chat

private val noOpAction: () -> Unit = {}
