/*
 * Gives the adapter for search results the row's button area, image, root layout and share image,
 * and keeps the ArticleModel that the subclass turns into the row's three texts.
 */
package com.fendezo.axz.core.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.fendezo.axz.core.model.ArticleModel;
import com.zenreren.libcommon.widget.JkImageView;

/** Binding of item_article_small_layout2 (search result row): data variable model (ArticleModel). */
public abstract class ItemArticleSmallLayout2Binding extends ViewDataBinding {
    public final LinearLayout btnLayout;
    public final JkImageView image;
    public final LinearLayout layout;
    public final JkImageView shareImage;

    protected ArticleModel mModel;

    /**
     * The subclass passes slot 0, the row's root, as layout, and slots 4 to 6 as the other three
     * views.
     */
    protected ItemArticleSmallLayout2Binding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout btnLayout, JkImageView image, LinearLayout layout, JkImageView shareImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLayout = btnLayout;
        this.image = image;
        this.layout = layout;
        this.shareImage = shareImage;
    }

    public abstract void setModel(ArticleModel model);

    /** With setModel, makes `binding.model = bean` a Kotlin property. */
    public ArticleModel getModel() {
        // Returns null until setModel has been called, and afterwards the model set last.
        return mModel;
    }
}
