/*
 * Lists three post languages, each with a display label and an insert hint.
 */
package com.velvirex.userapp.ui.chat

private enum class PostLanguage(val label: String, val insertHint: String) {
    BN("বাংলা", "\n\n🇧🇩 "), EN("EN", "\n\n🌐 "), BANGLISH("Banglish", "\n\n✨ ")
}
