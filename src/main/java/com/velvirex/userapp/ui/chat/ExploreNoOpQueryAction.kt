/*
 * String callback whose invoke ignores the given text and has no effect.
 */
package com.velvirex.userapp.ui.chat

private object ExploreNoOpQueryAction : (String) -> Unit {
    override fun invoke(sample: String) {}
}
