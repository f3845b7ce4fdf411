/*
 * A file-private callback taking no arguments that does nothing when called.
 */
package com.velvirex.userapp.ui.laundry

private val LaundryScreenNoOp6: () -> Unit = { }
