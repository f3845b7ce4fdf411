/*
 * Maps any item, null included, to a null content type.
 */
package com.velvirex.userapp.ui.chat

object SocialMasterSearchSheetDefaultContentType : (Any?) -> Any? {
    override fun invoke(@Suppress("unused") item: Any?): Any? {
        return null
    }
}
