/*
 * A callback, private to this file, that takes nothing and does nothing.
 */
package com.velvirex.userapp.ui.laundry

private val LaundryScreenNoOp1: () -> Unit = { }
