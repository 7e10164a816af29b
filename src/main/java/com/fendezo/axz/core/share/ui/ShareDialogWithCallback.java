package com.fendezo.axz.core.share.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.fendezo.axz.core.R;

/**
 * Share dialog with WeChat, Moments and an optional QQ entry. Each choice is reported through
 * ShareCallback.
 */
public final class ShareDialogWithCallback extends AlertDialog {


    public Context context;
    public ShareCallback callback;
    public boolean showQQ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1 is Window.FEATURE_NO_TITLE. Window features must be requested before content is
        // installed, so this call stays ahead of super.onCreate.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.layout_share, null);
        final LinearLayout shareWeChat = (LinearLayout) view.findViewById(R.id.share_wechat);
        final LinearLayout shareCircle = (LinearLayout) view.findViewById(R.id.share_wechat_circle);
        final LinearLayout shareQQFrame = (LinearLayout) view.findViewById(R.id.share_qq);
        if (showQQ){
            shareQQFrame.setVisibility(View.VISIBLE);
        }else {
            shareQQFrame.setVisibility(View.GONE);
        }

        shareWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The callback may be null. The choice is then dropped, but the dialog still
                // dismisses.
                ShareCallback shareCallback = callback;
                if (shareCallback != null) {
                    shareCallback.onShareWeChat();
                }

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
            // 80 is Gravity.BOTTOM, so the dialog sits at the bottom edge.
            gravityWindow.setGravity(80);
        }

        Window backgroundWindow = getWindow();
        if (backgroundWindow != null) {
            // Colour 0 is fully transparent, so only the inflated layout's own background is
            // visible.
            backgroundWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        Window layoutWindow = getWindow();
        if (layoutWindow != null) {
            // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
            layoutWindow.setLayout(-1, -2);
        }

    }

    /**
     * `is` decides whether the QQ entry is visible. The flag is read once, in onCreate.
     */
    public ShareDialogWithCallback(Context context,boolean is, ShareCallback callback) {
        super(context);
        showQQ = is;
        this.context = context;
        this.callback = callback;
    }

    public interface ShareCallback {
        void onShareQQ();
        void onShareWeChat();
        void onShareCircle();

    }
}
