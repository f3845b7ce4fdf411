package com.velvirex.userapp.ui.laundry

// Click handler that passes 1 to onUpdateQuantity.
private fun quantityUpdateAction(
    onUpdateQuantity: (Int) -> Unit
): () -> Unit = {
    onUpdateQuantity(1)
}
