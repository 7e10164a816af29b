/*
 * An AppCompat image view that can take a URL, which Glide loads and then sets as the view's
 * picture. The three constructors only pass their arguments to the superclass.
 */
package com.zenreren.libcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/** An ImageView that loads its picture from a URL through Glide. */
public class JkImageView extends AppCompatImageView {

    public JkImageView(Context context) {
        super(context);
    }

    public JkImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public JkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageUrl(String url) {
        // Glide.with(this) ties the request to the view and its host; a new call on the same view
        // replaces any load still running.
        Glide.with(this).load(url).into(this);
    }
}
