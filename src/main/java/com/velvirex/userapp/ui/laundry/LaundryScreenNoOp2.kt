/*
 * A file-private callback with no arguments whose body is empty.
 */
package com.velvirex.userapp.ui.laundry

private val LaundryScreenNoOp2: () -> Unit = { }
