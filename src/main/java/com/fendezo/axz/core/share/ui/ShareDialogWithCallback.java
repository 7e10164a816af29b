/*
 * Shows a full-width dialog at the bottom of the screen, built from layout_share with three share
 * entries. Each entry passes its click to the matching ShareCallback method. The constructor
 * stores the context, the showQQ flag and the callback, and onCreate later reads all three to
 * build and wire the view. The share_wechat and share_wechat_circle clicks call the callback and
 * then dismiss the dialog; the share_qq click only calls the callback.
 */
package com.fendezo.axz.core.share.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.fendezo.axz.core.R;

public final class ShareDialogWithCallback extends AlertDialog {


    /**
     * Set by the constructor and used in onCreate to inflate the layout.
     */
    public Context context;
    /**
     * May be null; each click handler checks it first, so with no callback the first two entries
     * only close the dialog.
     */
    public ShareCallback callback;
    public boolean showQQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is
        // installed, so this call stays ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Inflated without a parent; setContentView below attaches it once visibility and
        // listeners are in place.
        View view = View.inflate(context, R.layout.layout_share, null);
        final LinearLayout shareWeChat = view.findViewById(R.id.share_wechat);
        final LinearLayout shareCircle = view.findViewById(R.id.share_wechat_circle);
        final LinearLayout shareQQFrame = view.findViewById(R.id.share_qq);
        if (showQQ){
            shareQQFrame.setVisibility(View.VISIBLE);
        }else {
            shareQQFrame.setVisibility(View.GONE);
        }

        shareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Read when the click happens, so a callback assigned after the dialog is shown is
                // the one that runs.
                ShareCallback shareCallback = callback;
                if (shareCallback != null) {
                    shareCallback.onShareWeChat();
                }

                // Runs whether or not a callback exists.
                ShareDialogWithCallback.this.dismiss();
            }
        });
        shareCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShareCallback shareCallback = callback;
                if (shareCallback != null) {
                    shareCallback.onShareCircle();
                }

                ShareDialogWithCallback.this.dismiss();
            }
        });
        shareQQFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShareCallback shareCallback = callback;
                if (shareCallback != null) {
                    shareCallback.onShareQQ();
                }

            }
        });
        setContentView(view);
        Window gravityWindow = getWindow();
        if (gravityWindow != null) {
            // The dialog sits at the bottom edge.
            gravityWindow.setGravity(Gravity.BOTTOM);
        }

        Window backgroundWindow = getWindow();
        if (backgroundWindow != null) {
            // Colour 0 is fully transparent ARGB, so only the inflated layout's own background is
            // drawn.
            backgroundWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        Window layoutWindow = getWindow();
        if (layoutWindow != null) {
            // The width fills the screen and the height follows the content, which, with the
            // bottom gravity, gives a full-width bottom panel.
            layoutWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * `showQQ` decides whether the QQ entry is visible. The flag is read once, in onCreate.
     */
    public ShareDialogWithCallback(Context context,boolean showQQ, ShareCallback callback) {
        super(context);
        this.showQQ = showQQ;
        this.context = context;
        this.callback = callback;
    }

    /**
     * Supplied by the caller; each method matches one clickable entry in layout_share.
     */
    public interface ShareCallback {
        void onShareQQ();
        void onShareWeChat();
        void onShareCircle();

    }
}
