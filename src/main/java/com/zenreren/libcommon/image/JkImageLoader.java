/*
 * Singleton wrapper over Glide with three entry points: circular network images and resource
 * images loaded straight into an ImageView, and a Bitmap fetch reported through
 * IImageLoaderCallback. The view loads use Glide.with(imageView), so they follow that view's
 * lifecycle; the Bitmap fetch is tied to the Application instead.
 */
package com.zenreren.libcommon.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenreren.libcommon.AppGlobals;

/** Image loading on Glide. */
public class JkImageLoader {
    private static final JkImageLoader INSTANCE = new JkImageLoader();

    public interface IImageLoaderCallback {
        void onResourceReady(Bitmap bitmap);

        void onLoadFailed(Drawable resource);
    }

    public static JkImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadCircleImageNet(ImageView imageView, String url) {
        // circleCropTransform crops the decoded image to a circle before it is set on the view.
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public void loadImageRes(ImageView imageView, int resId) {
        Glide.with(imageView).load(resId).into(imageView);
    }

    /** Loads the image as a Bitmap; the callback hears on the main thread. */
    public void loadImageToBitmap(String url, final IImageLoaderCallback callback) {
        // Because the request is bound to the Application context, it is not cancelled when a
        // screen closes, and AppGlobals must already be set.
        Glide.with(AppGlobals.Companion.getApplication()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onResourceReady(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // errorDrawable can be null, since no error image is configured for this request.
                callback.onLoadFailed(errorDrawable);
            }

            // Left empty, so the callback is not told when Glide clears the resource.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
