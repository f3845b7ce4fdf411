/*
 * A singleton no-argument callback whose invoke does nothing, for wherever a Function0 is
 * required.
 */
package com.velvirex.userapp.ui.home

import kotlin.jvm.functions.Function0

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {}
}
