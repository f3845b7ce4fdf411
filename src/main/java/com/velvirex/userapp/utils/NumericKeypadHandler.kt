/*
 * Drives an on-screen numeric keypad inside rootLayout in place of the system keyboard. A
 * registered EditText that is focused or clicked becomes the active field and shows the keypad
 * panel. Digit keys insert their own label at that field's cursor, and backspace deletes before
 * the cursor or clears a selection. After every text change or external validation update, the
 * next and submit buttons are recolored and enabled only when all registered fields hold non-blank
 * text and, if external validation is active, it reports valid. Keypad buttons are bound once in
 * the constructor, so those views must already be inside rootLayout when the handler is built.
 */
package com.velvirex.userapp.utils

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.velvirex.userapp.R

/**
 * A reusable helper that drives a bottom-docked numeric keypad inside a layout.
 * It hooks up to any number of EditTexts and external triggers (like PIN Set buttons).
 */
class NumericKeypadHandler(
    private val rootLayout: View,
    private var nextListener: OnNextClickListener?
) {
    interface OnNextClickListener {
        fun onNext()
    }

    /**
     * Every field here must hold non-blank text for the buttons to enable; registering the same
     * field twice adds it twice and attaches a second watcher.
     */
    private val registeredEditTexts = mutableListOf<EditText>()
    /**
     * Target of keypad input; stays null until some field is focused or clicked, so key presses
     * before that do nothing, and it is not cleared when focus leaves or the keypad hides.
     */
    private var activeEditText: EditText? = null
    /**
     * Only gates whether a focus or click shows the panel.
     */
    private var isKeypadEnabled = true

    /**
     * While this is false, updateButtonState ignores isExternalValid.
     */
    private var isExternalValidationActive = false
    private var isExternalValid = false

    init {
        setupKeypad()
        // With no fields registered yet, all() over the empty list is true, so the buttons start
        // enabled.
        updateButtonState()
    }

    /**
     * Globally toggles whether the keypad can be opened.
     * Disabling it also hides the keypad.
     */
    fun setKeypadEnabled(enabled: Boolean) {
        this.isKeypadEnabled = enabled
        if (!enabled) {
            hideKeypad()
        }
    }

    /**
     * Allows external validation states (like PIN matching)
     * to supplement text validation.
     */
    fun setExternalValidation(active: Boolean, valid: Boolean) {
        this.isExternalValidationActive = active
        this.isExternalValid = valid
        updateButtonState()
    }

    /**
     * Attaches listeners and focuses to an EditText, preventing the default system keyboard.
     */
    fun registerEditText(editText: EditText) {
        registeredEditTexts.add(editText)
        // Stops the system keyboard from opening when the field gains focus, leaving input to the
        // keypad.
        editText.showSoftInputOnFocus = false
        editText.isFocusableInTouchMode = true

        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                activeEditText = editText
                if (isKeypadEnabled) {
                    rootLayout.findViewById<View?>(R.id.layoutKeypad)?.visibility = View.VISIBLE
                }
            }
        }

        // Tapping a field that already has focus fires no focus change, so this is what reselects
        // it and reopens a hidden keypad.
        editText.setOnClickListener {
            activeEditText = editText
            if (isKeypadEnabled) {
                rootLayout.findViewById<View?>(R.id.layoutKeypad)?.visibility = View.VISIBLE
            }
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateButtonState()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Re-evaluates at once, so a newly added empty field disables the buttons.
        updateButtonState()
    }

    fun setNextText(text: String) {
        rootLayout.findViewById<TextView?>(R.id.tvNextText)?.text = text
    }

    private fun updateButtonState() {
        // Trimming makes a field holding only spaces count as empty.
        val allValid = registeredEditTexts.all { it.text.toString().trim().isNotEmpty() }

        // For example, two filled fields with external validation active but invalid give false;
        // with external validation inactive they give true.
        val finalValid = if (isExternalValidationActive) {
            allValid && isExternalValid
        } else {
            allValid
        }

        // Both buttons are looked up on every call, and a missing one is skipped through the safe
        // calls.
        val btnTextBar = rootLayout.findViewById<View?>(R.id.btnNextBar)
        val btnImageBar = rootLayout.findViewById<View?>(R.id.btnSubmitPin)

        if (finalValid) {
            btnTextBar?.setBackgroundColor(Color.parseColor("#F95C00"))
            btnTextBar?.isEnabled = true

            // The submit button is tinted and toggled only when it is an ImageView; the text bar
            // is handled as any View.
            if (btnImageBar is ImageView) {
                btnImageBar.setColorFilter(Color.parseColor("#F95C00"))
                btnImageBar.isEnabled = true
            }
        } else {
            btnTextBar?.setBackgroundColor(Color.parseColor("#D1D5DB"))
            btnTextBar?.isEnabled = false

            if (btnImageBar is ImageView) {
                btnImageBar.setColorFilter(Color.parseColor("#4B5563"))
                btnImageBar.isEnabled = false
            }
        }
    }

    private fun setupKeypad() {
        // Auto-bind any TextView child inside the Keypad container to append digits
        val container = rootLayout.findViewById<ViewGroup?>(R.id.keypad)
        if (container != null) {
            // Scans exactly two levels, rows and then their children. Every TextView child, Button
            // included since it extends TextView, inserts its own label, so keys nested deeper or
            // of other view types get no digit handler.
            for (i in 0 until container.childCount) {
                val row = container.getChildAt(i)
                if (row is ViewGroup) {
                    for (j in 0 until row.childCount) {
                        val child = row.getChildAt(j)
                        if (child is TextView) {
                            child.setOnClickListener {
                                appendDigit(child.text.toString())
                            }
                        }
                    }
                }
            }
        }

        rootLayout.findViewById<View?>(R.id.btnBackspace)?.setOnClickListener {
            removeDigit()
        }

        rootLayout.findViewById<View?>(R.id.btnNextBar)?.setOnClickListener {
            nextListener?.onNext()
        }

        rootLayout.findViewById<View?>(R.id.btnSubmitPin)?.setOnClickListener {
            nextListener?.onNext()
        }
    }

    private fun appendDigit(digit: String) {
        val et = activeEditText ?: return
        // selectionStart and selectionEnd are -1 when the field has no selection, so clamping to 0
        // sends input to the start.
        val start = maxOf(et.selectionStart, 0)
        val end = maxOf(et.selectionEnd, 0)
        // min/max handles a selection dragged backwards. A collapsed cursor inserts and a range is
        // replaced: text 12 with the cursor at 2 and key 5 gives 125, while 12 fully selected and
        // key 7 gives 7.
        et.text.replace(minOf(start, end), maxOf(start, end), digit, 0, digit.length)
    }

    private fun removeDigit() {
        val et = activeEditText ?: return
        val start = maxOf(et.selectionStart, 0)
        val end = maxOf(et.selectionEnd, 0)
        // With a collapsed cursor the character before it is removed, so 125 with the cursor at 3
        // becomes 12, and at position 0 nothing happens. A selected range is removed whole.
        if (start == end) {
            if (start > 0) {
                et.text.delete(start - 1, start)
            }
        } else {
            et.text.delete(minOf(start, end), maxOf(start, end))
        }
    }

    fun hideKeypad() {
        // Only hides the panel; the active field and its focus stay as they were.
        rootLayout.findViewById<View?>(R.id.layoutKeypad)?.visibility = View.GONE
    }
}
