package com.fendezo.axz.core.ui.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fendezo.axz.R;
import com.zenreren.libcommon.utils.JkPixUtils;
import com.zenreren.libcommon.utils.JkQRCodeUtil;

import app.share.base.common.util.UserInfoManager;

/**
 * WeChat tab of the invite QR page (HezQ): the user's invite link as a QR code.
 */
public class InvImageCodeWXFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return qrCodeView(inflater, container, "打开微信扫一扫，接受我的邀请");
    }

    /**
     * The tip over the QR code of the invite link; the QQ tab shows it too.
     */
    static View qrCodeView(LayoutInflater inflater, ViewGroup container, String tip) {
        View view = inflater.inflate(R.layout.fragment_invite_qrcode, container, false);
        ((TextView) view.findViewById(R.id.invite_qrcode_tip)).setText(tip);
        int size = JkPixUtils.dp2px(200);
        ((ImageView) view.findViewById(R.id.invite_qrcode_image))
                .setImageBitmap(JkQRCodeUtil.createQRCodeBitmap(UserInfoManager.getInstance().getShouTuUrl(), size, size));
        return view;
    }
}
