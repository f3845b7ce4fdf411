/*
 * Defines an empty, file-private refresh lambda; private scope avoids name clashes.
 */
package com.velvirex.userapp.ui.food

private val foodHomeRefreshAction: () -> Unit = {}
