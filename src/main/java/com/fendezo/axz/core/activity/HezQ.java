/*
 * Shows the invite QR codes under a WeChat tab and a QQ tab, with both fragments sharing one
 * container. onCreateAfter binds the views and then calls setupFragments. setupFragments must run
 * before any tab click, because switchTab uses fragmentManager and both fragment fields. A tab
 * click recolors both tabs and, in a new transaction, shows one fragment and hides the other. The
 * page always opens on the WeChat fragment.
 */
package com.fendezo.axz.core.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.ui.invite.InvImageCodeQQFragment;
import com.fendezo.axz.core.ui.invite.InvImageCodeWXFragment;

public class HezQ extends BaseActivity implements View.OnClickListener {

    /**
     * 顶部导航返回布局
     */
    public LinearLayout backLayout;

    /**
     * 页面标题
     */
    public TextView titleText;

    /**
     * 微信二维码Tab
     */
    public TextView wechatTab;

    /**
     * QQ二维码Tab
     */
    public TextView qqTab;

    /**
     * Cached in setupFragments; switchTab starts each of its transactions from it.
     */
    public FragmentManager fragmentManager;

    /**
     * 微信邀请二维码
     */
    public InvImageCodeWXFragment wechatFragment;

    /**
     * QQ邀请二维码
     */
    public InvImageCodeQQFragment qqFragment;

    /**
     * Holds only the initial transaction. A committed transaction cannot be reused, so switchTab
     * begins a new one each time.
     */
    public FragmentTransaction fragmentTransaction;

    /**
     * 初始化
     */
    public final void setupFragments() {
        // Both fragments are added once and then only shown or hidden, so each keeps its view and
        // state across tab switches. A recreated page finds them restored under their tags.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        wechatFragment = (InvImageCodeWXFragment) fragmentManager.findFragmentByTag("wechat");
        qqFragment = (InvImageCodeQQFragment) fragmentManager.findFragmentByTag("qq");
        // Only the WeChat lookup decides. Both fragments are added in the same transaction, so
        // after recreation they are restored together.
        if (wechatFragment == null) {
            wechatFragment = new InvImageCodeWXFragment();
            qqFragment = new InvImageCodeQQFragment();
            fragmentTransaction.add(R.id.invite_fragment_root, wechatFragment, "wechat");
            fragmentTransaction.add(R.id.invite_fragment_root, qqFragment, "qq");
        }
        // Always starts on WeChat, even after recreation. switchTab is not called here, so the tab
        // colors stay as the layout set them.
        fragmentTransaction.show(wechatFragment).hide(qqFragment).commit();
    }

    @Override
    public int onLayoutView() {
        return R.layout.activity_invite_qrcode;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        // 设置状态栏颜色为透明
        initStatusBar(android.R.color.transparent);

        // 初始化视图
        initViews();

        // 初始化fragment
        setupFragments();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        backLayout = findViewById(R.id.backLayout);

        titleText = findViewById(R.id.titleText);
        titleText.setText("二维码邀请");

        wechatTab = findViewById(R.id.wechatTab);
        qqTab = findViewById(R.id.qqTab);
        FrameLayout fragmentRoot = findViewById(R.id.invite_fragment_root);

        backLayout.setOnClickListener(this);
        wechatTab.setOnClickListener(this);
        qqTab.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.wechatTab:
                switchTab(0);
                break;
            case R.id.qqTab:
                switchTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * 切换Tab
     */
    public final void switchTab(int position) {
        // Only positions 0 and 1 are handled; any other value does nothing.
        switch (position) {
            case 0:
                // 微信邀请
                wechatTab.setTextColor(Color.parseColor("#FF3432"));
                qqTab.setTextColor(Color.parseColor("#666666"));

                wechatTab.setBackgroundColor(Color.parseColor("#FAFAFA"));
                qqTab.setBackgroundColor(Color.parseColor("#F3F0F0"));

                // Starts a fresh transaction for each switch. Because the fragments are only
                // hidden, their views and state remain.
                fragmentManager.beginTransaction().show(wechatFragment).hide(qqFragment).commit();
                break;

            case 1:
                // QQ邀请
                wechatTab.setTextColor(Color.parseColor("#666666"));
                qqTab.setTextColor(Color.parseColor("#FF3432"));

                wechatTab.setBackgroundColor(Color.parseColor("#F3F0F0"));
                qqTab.setBackgroundColor(Color.parseColor("#FAFAFA"));

                fragmentManager.beginTransaction().hide(wechatFragment).show(qqFragment).commit();
                break;
        }

    }
}
