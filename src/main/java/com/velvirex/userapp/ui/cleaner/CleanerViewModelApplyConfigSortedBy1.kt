/*
 * Comparator that orders category DTOs by ascending sortOrder, comparing the two values with
 * compareValues.
 */
package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.CleanerConfig

class CleanerViewModelApplyConfigSortedBy1<T> : Comparator<CleanerConfig.CleanerCategoryDto> {
    override fun compare(a: CleanerConfig.CleanerCategoryDto, b: CleanerConfig.CleanerCategoryDto): Int =
        compareValues(a.sortOrder, b.sortOrder)
}
