/*
 * Callback that does nothing; private, so visible only within this file.
 */
package com.velvirex.userapp

private object NoOp : () -> Unit { override fun invoke() {} }
