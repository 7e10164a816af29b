/*
 * Shows the signed-in user's profile page: avatar, nickname, masked phone number, user ID, teacher
 * and whether the teacher can be changed. onCreateAfter only binds the views through initViews,
 * and onResume calls refreshUserInfo every time the page comes to the front, so the first display
 * and each return follow the same path. refreshUserInfo reads values from the UserInfoManager
 * singleton and from static fields on MyApplication, and it sets hasBoundPhone, which the WeChat
 * click in onClick reads later. Clicks either close the page, copy the user ID, or use
 * ArticleRouter to open the phone binding, WeChat binding or teacher pages.
 */
package com.fendezo.axz.core.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.zenreren.libcommon.image.JkImageLoader;
import com.zenreren.libcommon.utils.JkClipboardUtils;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkToastUtils;

import app.share.dialog.ConfirmDialog;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.UserInfoManager;

/**
 * 个人信息页面
 * 展示用户头像、昵称、账号ID、绑定手机号、绑定微信、老师等信息
 */
public class HezM extends BaseActivity implements View.OnClickListener {

    // 头部导航相关
    public LinearLayout backLayout;

    public TextView titleText;

    // 用户基本信息相关控件
    public ImageView avatarImage;

    public TextView nameText;

    public TextView phoneText;

    public ImageView avatarPreviewImage;

    public TextView wechatBindText;

    public TextView copyIdText;

    public TextView idText;

    public TextView teacherText;

    public TextView changeTeacherText;

    /**
     * Kept as a field so that the callbacks created inside onClick can dismiss the same dialog;
     * each WeChat click made while no phone is bound replaces it with a new one.
     */
    public ConfirmDialog bindDialog;

    // 标记是否已绑定手机号
    public boolean hasBoundPhone = false;

    @Override
    public int onLayoutView() {
        return R.layout.activity_personal_info;
    }

    /**
     * Fills in no data here; onResume always runs after creation and does the filling, so
     * initViews must come first.
     */
    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        // 设置状态栏颜色为透明
        initStatusBar(android.R.color.transparent);
        // 初始化控件
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up a phone, teacher or nickname that changed on a page opened
        // from here when the user comes back.
        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    @SuppressLint("SetTextI18n")
    public final void refreshUserInfo() {
        // Logs the page type, which decides whether the bind-phone clicks open the main page or
        // the fallback page.
        JkLogUtils.d("TAG", "MyApplication.userBindPhonePageType = " + MyApplication.userBindPhonePageType);

        // 用户头像
        JkImageLoader.getInstance().loadCircleImageNet(avatarImage, UserInfoManager.getInstance().getAvatarUrl());
        // The header avatar and its preview load the same URL, both cropped to a circle.
        JkImageLoader.getInstance().loadCircleImageNet(avatarPreviewImage, UserInfoManager.getInstance().getAvatarUrl());

        // 用户昵称
        nameText.setText(UserInfoManager.getInstance().getNickname());

        // 手机号
        String mobile = UserInfoManager.getInstance().getMobile();
        // There are three phone cases. An empty or null value shows the bind prompt. A value that
        // contains 绑定 also shows the bind prompt. Any other value is treated as a bound number and
        // shown masked.
        if (TextUtils.isEmpty(mobile)) {
            // 未绑定手机号
            hasBoundPhone = false;
            phoneText.setText("绑定>>");
            phoneText.setTextColor(Color.parseColor("#E4317B"));
            // The empty case wires onBindPhoneClick and the 绑定 case wires onChangePhoneClick. Both
            // route the same way and pass 2, so the result is the same.
            phoneText.setOnClickListener(this::onBindPhoneClick);
        } else {
            if (mobile.contains("绑定")) {
                // 未绑定
                hasBoundPhone = false;
                phoneText.setText("绑定>>");
                phoneText.setTextColor(Color.parseColor("#E4317B"));

                // 点击跳转手机号绑定
                phoneText.setOnClickListener(this::onChangePhoneClick);
            } else {
                // 已绑定则隐藏中间部分
                hasBoundPhone = true;
                phoneText.setTextColor(Color.parseColor("#333333"));

                StringBuilder sb = new StringBuilder(mobile);
                String maskedPhone;

                // Masking applies only to values of 11 or more characters. For example,
                // "12345678901" has positions 3 to 6 replaced, giving "123****8901". A value of 10
                // characters or fewer is shown unchanged.
                if (sb.length() > 10) {
                    sb.replace(3, 7, "****");
                    maskedPhone = sb.toString();
                } else {
                    maskedPhone = mobile;
                }
                phoneText.setText(maskedPhone);
            }
        }

        // 用户ID
        idText.setText(UserInfoManager.getInstance().getUserId());

        // 绑定老师
        if (TextUtils.isEmpty(UserInfoManager.getInstance().getTeacherId()) || "0".equals(UserInfoManager.getInstance().getTeacherId())) {
            // An empty teacher id or "0" both mean no teacher. onClick repeats the same test to
            // choose the teacher page type.
            teacherText.setText("未绑定");
        } else {
            teacherText.setText(UserInfoManager.getInstance().getTeacherId());
        }

        // 是否可以修改老师
        if (TextUtils.equals("1", MyApplication.changeTeacher)) {
            changeTeacherText.setTextColor(Color.parseColor("#B82968"));
            changeTeacherText.setText("可修改>>");
        } else {
            changeTeacherText.setTextColor(Color.parseColor("#A3A3A3"));
            changeTeacherText.setText("不可修改");
        }

        // The copy button is visible only when getUserCode is non-empty. The copy action itself
        // copies getUserId.
        if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserCode())) {
            copyIdText.setVisibility(View.VISIBLE);
        } else {
            copyIdText.setVisibility(View.GONE);
        }
    }

    /**
     * A page type of 1 opens the main bind-phone page, and any other value opens the fallback
     * page. Both calls pass 2.
     */
    private void onBindPhoneClick(View v) {
        // 手机号绑定页面
        if (MyApplication.userBindPhonePageType == 1) {
            ArticleRouter.getInstance().openBindPhonePage(HezM.this, 2);
        } else {
            ArticleRouter.getInstance().openBindPhoneFallbackPage(HezM.this, 2);
        }
    }

    /**
     * 处理绑定手机号点击事件
     */
    private void onChangePhoneClick(View v) {
        // 手机号绑定页面
        if (MyApplication.userBindPhonePageType == 1) {
            // Routes exactly like onBindPhoneClick.
            ArticleRouter.getInstance().openBindPhonePage(HezM.this, 2);
        } else {
            ArticleRouter.getInstance().openBindPhoneFallbackPage(HezM.this, 2);
        }
    }

    /**
     * 初始化视图控件
     */
    public final void initViews() {
        // refreshUserInfo dereferences every field bound here, so it would fail with a null
        // pointer if it ran before this method.
        backLayout = findViewById(R.id.backLayout);
        titleText = findViewById(R.id.titleText);
        titleText.setText("个人信息");

        avatarImage = findViewById(R.id.avatarImage);
        nameText = findViewById(R.id.nameText);
        phoneText = findViewById(R.id.phoneText);

        avatarPreviewImage = findViewById(R.id.avatarPreviewImage);
        wechatBindText = findViewById(R.id.wechatBindText);
        copyIdText = findViewById(R.id.copyIdText);
        idText = findViewById(R.id.idText);
        teacherText = findViewById(R.id.teacherText);
        changeTeacherText = findViewById(R.id.changeTeacherText);

        // phoneText gets no listener here; refreshUserInfo attaches one only while no phone is
        // bound.
        backLayout.setOnClickListener(this);
        copyIdText.setOnClickListener(this);
        wechatBindText.setOnClickListener(this);
        changeTeacherText.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.copyIdText:
                // 复制用户ID到剪贴板
                JkClipboardUtils.get().copyStrToClipboard(UserInfoManager.getInstance().getUserId());
                JkToastUtils.showCenterToast("复制成功");
                break;
            // Depends on hasBoundPhone from the most recent refreshUserInfo. With a bound phone it
            // goes straight to WeChat binding; otherwise a dialog offers phone binding first.
            case R.id.wechatBindText:

                // 打开微信绑定页面
                if (hasBoundPhone) {
                    // 已绑定手机号
                    ArticleRouter.getInstance().openBindWechatPage(HezM.this);
                } else {

                    //弹窗
                    bindDialog = new ConfirmDialog(this, "更换绑定微信需要先绑定手机号", "确认", "取消", new ConfirmDialog.ConfirmDialogCallback() {
                        @Override
                        public void onConfirm() {

                            // Dismisses the dialog before routing so that it is not still showing
                            // when the user returns to this page.
                            bindDialog.dismiss();
                            // 手机号绑定页面
                            if (MyApplication.userBindPhonePageType == 1) {
                                ArticleRouter.getInstance().openBindPhonePage(HezM.this, 2);
                            } else {
                                ArticleRouter.getInstance().openBindPhoneFallbackPage(HezM.this, 2);
                            }
                        }

                        @Override
                        public void onCancel() {
                            bindDialog.dismiss();
                        }
                    });
                    bindDialog.show();
                }
                break;
            // Does nothing unless changeTeacher is "1". pageType is 0 when no teacher is bound
            // (empty or "0") and 1 when one is.
            case R.id.changeTeacherText:

                // 是否可以修改老师
                if (TextUtils.equals("1", MyApplication.changeTeacher)) {
                    int pageType;

                    // 跳转老师绑定页面
                    if (TextUtils.isEmpty(UserInfoManager.getInstance().getTeacherId()) || "0".equals(UserInfoManager.getInstance().getTeacherId())) {
                        // 未绑定老师
                        pageType = 0;
                    } else {
                        // 已绑定老师
                        pageType = 1;
                    }
                    ArticleRouter.getInstance().openTeacherPage(HezM.this, pageType);
                }
                break;
            default:
                break;
        }
    }
}
