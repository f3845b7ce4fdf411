/*
 * A file-private callback taking no arguments that does nothing.
 */
package com.velvirex.userapp.ui.laundry

private val LaundryScreenNoOp4: () -> Unit = { }
