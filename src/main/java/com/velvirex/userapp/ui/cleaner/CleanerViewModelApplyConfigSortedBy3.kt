/*
 * Comparator that orders banner DTOs by ascending sortOrder, comparing the two values with
 * compareValues.
 */
package com.velvirex.userapp.ui.cleaner

import com.velvirex.userapp.models.CleanerConfig

class CleanerViewModelApplyConfigSortedBy3<T> : Comparator<CleanerConfig.CleanerBannerDto> {
    override fun compare(a: CleanerConfig.CleanerBannerDto, b: CleanerConfig.CleanerBannerDto): Int =
        compareValues(a.sortOrder, b.sortOrder)
}
