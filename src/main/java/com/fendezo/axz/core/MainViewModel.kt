package com.fendezo.axz.core

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The main screen's task popups: the 1-based index of the popup on show. HezMain shows the first
 * one when the list arrives and asks for the next one each time a popup is dismissed.
 */
class MainViewModel : ViewModel(), LifecycleObserver {
    private val popupIndex = MutableLiveData<Int>()

    fun popupIndex(): LiveData<Int> = popupIndex

    fun currentPopupIndex(): Int = popupIndex.value ?: 0

    fun initData() {
        popupIndex.value = 1
    }

    fun showNextPopup() {
        popupIndex.value = currentPopupIndex() + 1
    }
}
