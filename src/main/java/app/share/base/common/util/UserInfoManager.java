package app.share.base.common.util;

import android.text.TextUtils;

import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.google.gson.Gson;
import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.db.StorageDatabase;
import com.zenreren.libcommon.cache.table.TabUser;

import java.nio.charset.StandardCharsets;

/**
 * The signed-in user: the login reply kept as JSON in the tab_user row "user_info". Every read
 * goes to the store, so the user survives a restart and a clear is seen at once.
 */
public class UserInfoManager {
    private static final String KEY_USER = "user_info";
    private static final UserInfoManager INSTANCE = new UserInfoManager();

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    public static UserInfoManager get() {
        return INSTANCE;
    }

    private IStorageDbDao dao() {
        return StorageDatabase.getInstance().getStorageDao();
    }

    private UserLoginResponse user() {
        TabUser row = dao().queryUser(KEY_USER);
        return row == null ? new UserLoginResponse()
                : new Gson().fromJson(new String(row.getData(), StandardCharsets.UTF_8), UserLoginResponse.class);
    }

    public void saveLoginInfo(UserLoginResponse response) {
        dao().deleteUser(KEY_USER);
        dao().insertUser(new TabUser(KEY_USER, new Gson().toJson(response).getBytes(StandardCharsets.UTF_8)));
    }

    public void saveMobile(String mobile) {
        UserLoginResponse user = user();
        user.setMobile(mobile);
        saveLoginInfo(user);
    }

    public void setBindHeaderImg(String url) {
        UserLoginResponse user = user();
        user.setHeadimgurl(url);
        saveLoginInfo(user);
    }

    public void setBindUserNick(String nick) {
        UserLoginResponse user = user();
        user.setNickname(nick);
        saveLoginInfo(user);
    }

    public boolean hasUserInfo() {
        return dao().queryUser(KEY_USER) != null;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }

    public boolean isLoginRequired() {
        return !isLoggedIn();
    }

    public void clear() {
        dao().deleteUser(KEY_USER);
    }

    public String getToken() {
        return orEmpty(user().getToken());
    }

    public String getUserId() {
        return orEmpty(user().getUserid());
    }

    public String getMobile() {
        return orEmpty(user().getMobile());
    }

    public String getPhone() {
        return getMobile();
    }

    public String getNickname() {
        return orEmpty(user().getNickname());
    }

    public String getAvatarUrl() {
        return orEmpty(user().getHeadimgurl());
    }

    public String getUserCode() {
        return orEmpty(user().getUsercode());
    }

    public String getTeacherId() {
        return orEmpty(user().getTeacherid());
    }

    public String getShouTuUrl() {
        return orEmpty(user().getShoutuUrl());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
