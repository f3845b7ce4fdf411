/*
 * Binds one option string to the select callback, passing it when invoked.
 */
package com.velvirex.userapp.ui.courier

private class OptionSelectAction(
    private val onSelect: (String) -> Unit,
    private val option: String,
) : () -> Unit {
    override fun invoke() = onSelect(option)
}
