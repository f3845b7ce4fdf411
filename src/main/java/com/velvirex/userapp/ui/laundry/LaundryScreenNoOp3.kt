/*
 * A callback, private to this file, that does nothing when invoked.
 */
package com.velvirex.userapp.ui.laundry

private val LaundryScreenNoOp3: () -> Unit = { }
