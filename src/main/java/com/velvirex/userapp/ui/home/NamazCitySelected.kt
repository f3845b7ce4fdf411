/*
 * A callback that forwards a chosen NamazCity straight to HomeViewModel.selectNamazCity and does
 * nothing else.
 */
package com.velvirex.userapp.ui.home

import com.velvirex.userapp.namaz.NamazRepository

internal class NamazCitySelected(private val viewModel: HomeViewModel) :
    Function1<NamazRepository.NamazCity, Unit> {

    override fun invoke(city: NamazRepository.NamazCity) {
        viewModel.selectNamazCity(city)
    }

}
