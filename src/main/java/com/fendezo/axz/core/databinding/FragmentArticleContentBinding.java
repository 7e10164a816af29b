/*
 * Exposes eight views of the article list page to the fragment that uses it: a pull-to-refresh
 * container, the list, an upload-tips panel with its text and button, a source-switch image, a
 * back-to-top image and a progress bar. The static inflate asks the data-binding runtime to
 * inflate fragment_article_content and returns the binding the runtime builds for that layout, so
 * callers never construct the class themselves.
 */
package com.fendezo.axz.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendezo.axz.core.R;
import com.liaoinstan.springview.widget.SpringView;

/** Binding of fragment_article_content (written by hand in the databinding processor's style). */
public abstract class FragmentArticleContentBinding extends ViewDataBinding {
    public final ImageView articleContentChangeArtSourceView;
    public final ImageView articleContentGoTop;
    public final RecyclerView articleContentListView;
    public final ProgressBar articleContentProgressBar;
    public final TextView articleContentUploadTipsButton;
    public final TextView articleContentUploadTipsDescText;
    public final LinearLayout articleContentUploadTipsLayout;
    public final SpringView springRefreshView;

    /**
     * The subclass passes views in this parameter order, which differs from their binding slots.
     * Swapping two arguments of the same type, such as the two ImageViews or the two TextViews,
     * would still compile but would wire the wrong view.
     */
    protected FragmentArticleContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView articleContentChangeArtSourceView, ImageView articleContentGoTop,
            RecyclerView articleContentListView, ProgressBar articleContentProgressBar,
            TextView articleContentUploadTipsButton, TextView articleContentUploadTipsDescText,
            LinearLayout articleContentUploadTipsLayout, SpringView springRefreshView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.articleContentChangeArtSourceView = articleContentChangeArtSourceView;
        this.articleContentGoTop = articleContentGoTop;
        this.articleContentListView = articleContentListView;
        this.articleContentProgressBar = articleContentProgressBar;
        this.articleContentUploadTipsButton = articleContentUploadTipsButton;
        this.articleContentUploadTipsDescText = articleContentUploadTipsDescText;
        this.articleContentUploadTipsLayout = articleContentUploadTipsLayout;
        this.springRefreshView = springRefreshView;
    }

    /**
     * Inflates with a null parent and attachToRoot set to false, so the caller adds getRoot() to
     * its own container. With no parent, LayoutInflater builds no layout params from the XML root
     * at this point.
     */
    public static FragmentArticleContentBinding inflate(LayoutInflater inflater) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_article_content, null, false,
                DataBindingUtil.getDefaultComponent());
    }
}
