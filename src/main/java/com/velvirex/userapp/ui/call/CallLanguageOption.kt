package com.velvirex.userapp.ui.call

/** Language option for voice calls: language code and display label. */
data class CallLanguageOption(val code: String, val label: String)
