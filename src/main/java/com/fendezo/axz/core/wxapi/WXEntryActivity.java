package com.fendezo.axz.core.wxapi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.event.EventBindGetWxCodeFail;
import com.fendezo.axz.core.model.event.EventBindGetWxCodeSuc;
import com.fendezo.axz.core.model.event.EventChangeWxData;
import com.fendezo.axz.core.model.event.EventRebindWxData;
import com.fendezo.axz.core.model.event.EventUserChangeWxFail;
import com.fendezo.axz.core.model.event.EventUserChangeWxSuc;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BindGZHRequest;
import com.fendezo.axz.core.net.request.BindWXRequest;
import com.fendezo.axz.core.net.request.UserChangeWXRequest;
import com.fendezo.axz.core.net.response.BindGZHResponse;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkClipboardUtils;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libcommon.utils.JkUserUpTeacherHelper;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.dialog.NoNetworkDialog;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.NetworkChecker;
import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.UserInfoManager;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private final String TAG = WXEntryActivity.class.getSimpleName();

    /**
     * These are compared with resp.getType(): auth, message share and mini program launch.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;
    private static final int RETURN_MSG_TYPE_SHARE = 2;
    private static final int RETURN_MSG_TYPE_XCX = 19;
    private String comment = null;
    private String clipBoardInfo = "";
    private int rebindWx = 0;
    private String rebindWxId = "";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册事件总线
        JkEventBus.get().registerEvent(this);

        comment = JkUserUpTeacherHelper.get().getCommonInfo();
        clipBoardInfo = JkClipboardUtils.get().getClipboardContent();

        // Event registration comes before handleIntent so that sticky rebind or change events can
        // set rebindWx before onResp picks which request to send. Otherwise a rebind would go out
        // as a plain login.
        handleIntent(getIntent());

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JkEventBus.get().unRegisterEvent(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        MyApplication.getWxApi().handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //分享和授权提示的不一样，单独处理这种情况
                if (RETURN_MSG_TYPE_SHARE == resp.getType()) {
                    JkToastUtils.showCenterToast("分享失败");
                } else {
                    JkToastUtils.showCenterToast("登录失败");
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                switch (resp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //用户换取access_token的code，仅在ErrCode为0时有效
                        String code = ((SendAuth.Resp) resp).code;
                        JkLogUtils.e("TAG", "login——clazz = " + WXEntryActivity.class.getName());
                        // Only whether the code is null is logged, never its value.
                        JkLogUtils.e("TAG", "login——code = " + (code != null ? "***" : "null"));
                        if (NetworkChecker.isNetworkAvailable()) {
                            // rebindWx picks the request. 1 rebinds an official account with
                            // rebindWxId, 2 changes the bound WeChat, and any other value (0 by
                            // default) logs in.
                            if (rebindWx == 1) {
                                sendRebindWx(code);  //重新绑定公众号
                            } else if (2 == rebindWx) {
                                sendChangeWx(code);
                            } else {
                                sendDataToServer(code);   //用户登录
                            }
                        } else {
                            JkToastUtils.showCenterToast("网络连接失败，请重试!");
                        }
                        // finish() runs as soon as the request is started, not when the server
                        // answers.
                        finish();
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //分享成功
                        finish();
                        break;
                    case RETURN_MSG_TYPE_XCX:
                        finish();
                        break;
                }
                break;
            default:
                finish();
        }
    }

    private void sendChangeWx(String wxcode) {
        JkLogUtils.i("TAG", "重新绑定微信code = " + (wxcode != null ? "***" : "null"));
        // The static key resource is encrypted with the current account token and sent alongside
        // the code.
        String staticKey = CryptoUtils.encrypt(getString(R.string.static_key), UserInfoManager.getInstance().getToken());
        UserChangeWXRequest request = new UserChangeWXRequest(staticKey, wxcode);
        String json = new Gson().toJson(request);
        // The signature is taken from the same request object that was just serialized, so a field
        // set after this point would not be covered by it.
        String sppid = RequestSigner.sign(request);
        WeakHashMap<String, String> headMap = new WeakHashMap<>();
        headMap.put("sppid", sppid);
        WeakHashMap<String, String> bodyMap = new WeakHashMap<>();
        // The whole JSON goes in as a single body entry under an empty key.
        bodyMap.put("", json);

        JkHttpProcessor.getInstance()
                .post(AppUrl.getHOST() + "/userinfo/changeWx",
                        headMap,
                        bodyMap,
                        new JkHttpCallback<BindGZHResponse>() {
                            @Override
                            public void onReqFail(String err) {
                                JkToastUtils.showCenterToast("换绑微信失败: " + err);
                                // "" + err turns a null message into "null", so the event never
                                // carries null.
                                JkEventBus.get().postEvent(new EventUserChangeWxFail("" + err));
                            }

                            @Override
                            public void onReqSuc(BindGZHResponse response) {
                                if (null != response) {
                                    // Only ret_code "1" counts as success. The new avatar and
                                    // nickname are stored before the event is posted, so
                                    // subscribers read the updated values.
                                    if ("1".equals(response.getRet_code())) {
                                        String imgurl = response.getBindHeaderImg();
                                        String wxname = response.getBindUserNick();
                                        UserInfoManager.getInstance().setBindHeaderImg(imgurl);
                                        UserInfoManager.getInstance().setBindUserNick(wxname);
                                        JkEventBus.get().postEvent(new EventUserChangeWxSuc(imgurl, wxname));
                                    } else {
                                        JkEventBus.get().postEvent(new EventUserChangeWxFail("" + response.getMsg_desc()));

                                    }
                                } else {
                                    JkEventBus.get().postEvent(new EventUserChangeWxFail("解析数据异常"));
                                }

                            }
                        });
    }

    /**
     * 发送数据到服务器
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void sendDataToServer(String wxCode) {
        String imei = "";
        // Below Android M the permission is granted at install time. On M and above the IMEI is
        // read only when READ_PHONE_STATE is granted; otherwise an empty string is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = JkPhoneUtils.getIMEI();
            }
        } else {
            imei = JkPhoneUtils.getIMEI();
        }

        BindWXRequest request = new BindWXRequest();
        request.setWxcode(wxCode);
        // Clipboard text and comment were captured in onCreate, so a later onNewIntent reuses the
        // values from first creation.
        request.setClipBoardInfo(clipBoardInfo);
        request.setComment(comment);
        request.setSysver(JkDeviceUtils.getSDKVersionName());
        request.setImei(imei);
        request.setMac(JkMacUtil.get().getMac());
        request.setAndroidid(JkPhoneUtils.readAndroidId());
        String network = NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication());
        request.setNetworktype(network);
        request.setOperator(JkPhoneUtils.getSimOperatorName());
        request.setMobilemode(JkPhoneUtils.getMobileModel());
        request.setMobilebrand(JkPhoneUtils.getMobileBrand());
        request.setSim(JkPhoneUtils.getSimOperator());
        String json = new Gson().toJson(request);
        String sppid = RequestSigner.sign(request);

        WeakHashMap<String, String> headMap = new WeakHashMap<>();
        headMap.put("sppid", sppid);

        WeakHashMap<String, String> bodyMap = new WeakHashMap<>();
        bodyMap.put("", json);

        JkHttpProcessor.getInstance()
                .post(AppUrl.getHOST() + "/login/wx", headMap, bodyMap, new IJkHttpCallback() {
                    @Override
                    public void onReqFailed(String error) {
                        // Any request failure shows the no-network dialog with an empty message,
                        // or a toast once this activity is finishing.
                        showNetLessDialogShowMsg("");
                    }

                    @Override
                    public void onReqSuccess(String ret) {

                        //登录回调 ---
                        JkLogUtils.i("TAG", "wx用户登录:" + ret);

                        // Gson returns null for an empty body, which leads to the toast below.
                        // Malformed JSON throws instead.
                        UserLoginResponse response = new Gson().fromJson(ret, UserLoginResponse.class);
                        if (null != response) {
                            String ret_code = response.getRet_code();
                            if ("1".equals(ret_code)) {
                                // The account is cleared first so that the package name and share
                                // solution set next belong to this login.
                                AccountUtils.clearAccount();
                                AccountUtils.setPackageName(response.getPackageName());
                                AccountUtils.setShareSolution(response.getShareSolution());

                                // Guide values change only when isShowGuide is 1. Otherwise the
                                // earlier values stay in MyApplication. "" + turns a null picture
                                // into "null".
                                if (null != response.getShareGuideItem() && 1 == response.getShareGuideItem().getIsShowGuide()) {
                                    MyApplication.showArticleListGuide = response.getShareGuideItem().getIsShowGuide();
                                    MyApplication.showArticleListGuideMaskTopPic = "" + response.getShareGuideItem().getMaskTopPic();
                                    MyApplication.showArticleListGuideMaskBottomPic = "" + response.getShareGuideItem().getMaskBottomPic();
                                    MyApplication.showArticleListGuideUserCenterPop = "" + response.getShareGuideItem().getUserCenterPop();
                                }

                                if (null != response.getGuideDownloadAppProp()) {
                                    MyApplication.mShareDownloadDialogBean = response.getGuideDownloadAppProp();
                                }

                                if (null != response.getUserupTypeinfo()) {
                                    MyApplication.mCityTypeId = response.getUserupTypeinfo().getTypeid();
                                    MyApplication.mCityTypeName = response.getUserupTypeinfo().getTypename();
                                }

                                MyApplication.feedback_desc = response.getFeedback_desc();

                                MyApplication.userBindPhonePageType = response.getBindMobileType();
                                //如果是1，还需要先去绑定手机号
                                if (1 == response.getIsNeedBindPhone()) {
                                    // Login info is saved before navigating, so the bind-phone
                                    // page can read the new user.
                                    UserInfoManager.getInstance().saveLoginInfo(response);  //存储获取到的用户信息
                                    //跳转到绑定手机号页面，不需要gotoMain
                                    if (MyApplication.userBindPhonePageType == 1) {
                                        //跳转到绑定手机号和登录页面
                                        ArticleRouter.getInstance().openBindPhonePage(WXEntryActivity.this, 0);

                                    } else {
                                        //跳转到绑定手机号页面
                                        ArticleRouter.getInstance().openBindPhoneFallbackPage(WXEntryActivity.this, 0);
                                    }
                                    finish();
                                    // Returning here skips restartToMainActivity, so the
                                    // bind-phone page takes over instead of HezMain.
                                    return;
                                }

                                UserInfoManager.getInstance().saveLoginInfo(response);  //存储获取到的用户信息
                                // This path does not call finish() itself.
                                restartToMainActivity();
                            } else {
                                // A ret_code other than "1" still saves the response before
                                // NetActionHelper acts on it.
                                UserInfoManager.getInstance().saveLoginInfo(response);  //存储获取到的用户信息
                                NetActionHelper.getInstance().action(WXEntryActivity.this, response);
                                finish();
                            }
                        } else {
                            JkToastUtils.showCenterToast("登录失败:获取用户数据为空");
                            finish();
                        }

                    }
                });
    }


    private void restartToMainActivity() {

        Intent main = new Intent(this, HezMain.class);
        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(main);
    }

    private void showNetLessDialogShowMsg(String err) {
        // No dialog once the activity is finishing, since it would need a live window: a toast
        // tells of the failure instead.
        if (isFinishing()) {
            JkToastUtils.showCenterToast("网络连接失败，请重试!");
            return;
        }
        NoNetworkDialog netDialog = new NoNetworkDialog(this, err, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.all_exit) {
                    finish();
                    // The exit button ends the whole process, not just this screen.
                    System.exit(0);
                }
            }
        });

        netDialog.show();
    }

    /**
     * 收到重新绑定公众号的粘性事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void rebindWXData(EventRebindWxData event) {
        JkLogUtils.i("TAG", "微信授权收到粘性消息..." + event.getWxId());
        // The id is kept for BindGZHRequest.wxappid. The event is removed after delivery, as the
        // change event is, so a later WeChat login does not go to the bind request.
        rebindWxId = event.getWxId();
        rebindWx = 1;
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void changeWxData(EventChangeWxData event) {
        JkLogUtils.i("TAG", "微信更换授权收到粘性消息...");
        rebindWx = 2;
        // The change event is removed after delivery, so later instances do not see it and fall
        // back to login unless a rebind event is still sticky.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 重新绑定微信公众号
     */
    public void sendRebindWx(String wxcode) {

        BindGZHRequest request = new BindGZHRequest();
        request.setWxappid(rebindWxId);
        request.setWxcode(wxcode);
        String json = new Gson().toJson(request);
        String sppid = RequestSigner.sign(request);

        WeakHashMap<String, String> headMap = new WeakHashMap<>();
        headMap.put("sppid", sppid);

        WeakHashMap<String, String> bodyMap = new WeakHashMap<>();
        bodyMap.put("", json);

        JkHttpProcessor.getInstance()
                .post(AppUrl.getHOST() + "/userinfo/bindGzh",
                        headMap,
                        bodyMap,
                        new JkHttpCallback<BindGZHResponse>() {
                            @Override
                            public void onReqFail(String err) {
                                JkLogUtils.i("TAG", "绑定公众号成功失败 : " + err);
                                JkEventBus.get().postEvent(new EventBindGetWxCodeFail("" + err));
                            }

                            @Override
                            public void onReqSuc(BindGZHResponse bindGZHResponse) {
                                JkLogUtils.i("TAG", "绑定公众号成功 : " + (bindGZHResponse != null ? bindGZHResponse.getRet_code() : null));

                                if (null != bindGZHResponse) {
                                    if ("1".equals(bindGZHResponse.getRet_code())) {
                                        JkEventBus.get()
                                                .postEvent(new EventBindGetWxCodeSuc("" + bindGZHResponse.getBindHeaderImg(),
                                                        "" + bindGZHResponse.getBindUserNick()));
                                    } else {
                                        JkEventBus.get().postEvent(new EventBindGetWxCodeFail("" + bindGZHResponse.getMsg_desc()));
                                    }
                                } else {
                                    JkEventBus.get().postEvent(new EventBindGetWxCodeFail("data - null"));
                                }
                            }
                        });
    }


}
