/*
 * Binds one category id to the view model for a later suspending selection call.
 */
package com.velvirex.userapp

import com.velvirex.userapp.ui.cleaner.CleanerViewModel

class SelectCategoryAction(
    private val techVm: CleanerViewModel,
    private val categoryId: String
) {
    suspend operator fun invoke() {
        techVm.selectCategory(categoryId)
    }
}
