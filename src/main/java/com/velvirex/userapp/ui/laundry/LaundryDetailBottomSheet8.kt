/*
 * A single shared String callback that accepts any value and ignores it.
 */
package com.velvirex.userapp.ui.laundry

internal object LaundryDetailBottomSheet8 : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Intentionally does nothing
    }
}
