package com.fendezo.axz.core.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/** Binding of item_zhanwei_layout, the placeholder row (nothing bound). */
public abstract class ItemZhanweiLayoutBinding extends ViewDataBinding {
    protected ItemZhanweiLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
