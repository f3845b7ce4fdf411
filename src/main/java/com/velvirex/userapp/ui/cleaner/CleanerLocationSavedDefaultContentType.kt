package com.velvirex.userapp.ui.cleaner

/** Default content type for saved-location items: none. */
object CleanerLocationSavedDefaultContentType : Function1<Any?, Any?> {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
