/*
 * Exposes the WebView of the shoutu page and one String variable, title, which the subclass writes
 * into the title TextView; inflate creates the binding inside a given container.
 */
package com.fendezo.axz.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendezo.axz.core.R;

/** Binding of fragment_shoutu: data variable title (String) shown in the title bar. */
public abstract class FragmentShoutuBinding extends ViewDataBinding {
    public final WebView shoutuWebView;

    /**
     * Holds the last value passed to setTitle, and is null until setTitle is first called.
     */
    protected String mTitle;

    protected FragmentShoutuBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView shoutuWebView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shoutuWebView = shoutuWebView;
    }

    public abstract void setTitle(String title);

    /**
     * Passes root and attachToRoot on unchanged, with the same meaning they have for
     * LayoutInflater.
     */
    public static FragmentShoutuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_shoutu, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }
}
