/*
 * A private function object that does nothing when invoked.
 */
package com.velvirex.userapp.ui.food

private object FoodHomeScreenNoOp3 : () -> Unit {
    override fun invoke() {
    }
}
