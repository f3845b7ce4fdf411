/*
 * Click handler tied to one person that passes that person's id to onPersonClick.
 */
package com.velvirex.userapp.ui.chat

private class PersonClickAction(
    private val onPersonClick: (String) -> Unit,
    private val person: ConnectionPerson,
) : () -> Unit {
    override fun invoke() {
        onPersonClick(person.id)
    }
}
