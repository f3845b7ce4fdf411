/*
 * On a book click, prepares the booking in the view model first, then passes the service id to the
 * caller.
 */
package com.velvirex.userapp.ui.cleaner

private class CleanerLandingServiceBook(
    private val viewModel: CleanerViewModel,
    private val service: CleanerService,
    private val onBookService: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.prepareBooking(service.id)
        onBookService(service.id)
    }
}
