package com.fendezo.axz.core.ui.invite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * QQ tab of the invite QR page (HezQ): the user's invite link as a QR code.
 */
public class InvImageCodeQQFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return InvImageCodeWXFragment.qrCodeView(inflater, container, "打开QQ扫一扫，接受我的邀请");
    }
}
