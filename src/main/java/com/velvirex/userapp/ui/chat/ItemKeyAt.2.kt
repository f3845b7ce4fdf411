/*
 * Maps a list index to the key computed for that item.
 */
package com.velvirex.userapp.ui.chat

class ItemKeyAt(
    private val key: (KeeperItem) -> String,
    private val items: List<KeeperItem>,
) : (Int) -> Any? { override fun invoke(i: Int) = key(items[i]) }
