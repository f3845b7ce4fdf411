/*
 * Comparator that orders service DTOs by ascending sortOrder, comparing the two values with
 * compareValues.
 */
package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.CleanerConfig

class CleanerViewModelApplyConfigSortedBy2<T> : Comparator<CleanerConfig.CleanerServiceDto> {
    override fun compare(a: CleanerConfig.CleanerServiceDto, b: CleanerConfig.CleanerServiceDto): Int =
        compareValues(a.sortOrder, b.sortOrder)
}
