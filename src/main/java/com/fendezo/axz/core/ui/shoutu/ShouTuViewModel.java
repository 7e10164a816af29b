/*
 * Holds a LiveData string that is preset to a fixed placeholder text when the model is created.
 */
package com.fendezo.axz.core.ui.shoutu;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ShouTuViewModel extends ViewModel {
   public final MutableLiveData<String> text = new MutableLiveData<>();

   public ShouTuViewModel() {
      this.text.setValue("This is shou tu Fragment");
   }
}
