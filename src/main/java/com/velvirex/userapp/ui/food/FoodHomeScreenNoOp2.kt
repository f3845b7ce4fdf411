/*
 * A private function object that does nothing when invoked.
 */
package com.velvirex.userapp.ui.food

private object FoodHomeScreenNoOp2 : () -> Unit {
    override fun invoke() {
    }
}
