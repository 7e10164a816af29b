package app.share.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.fendezo.axz.R;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.model.event.EventRebindWxData;
import com.zenreren.libcommon.cache.dao.IStorageDbDao;
import com.zenreren.libcommon.cache.db.StorageDatabase;
import com.zenreren.libcommon.cache.table.TabArticleType;
import com.zenreren.libcommon.cache.table.TabNoAddArtType;
import com.zenreren.libcommon.utils.JkSharedPreUtils;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;

/**
 * Account-wide settings: the values the server hands out (keys, page urls, share packages and
 * solution) and the user's switches, in preferences; the channel lists in the Room store.
 */
public class AccountUtils {
    private static final String KEY_AES = "sp_aes_key";
    private static final String KEY_PRIVACY_URL = "sp_privacy_url";
    private static final String KEY_AGREEMENT_URL = "sp_agreement_url";
    private static final String KEY_ABOUT_US_URL = "sp_about_us_url";
    private static final String KEY_PACKAGE_NAME = "sp_share_package_name";
    private static final String KEY_LOCAL_PACKAGE_NAME = "sp_local_share_package_name";
    private static final String KEY_SHARE_SOLUTION = "sp_share_solution";
    private static final String KEY_SHARE_COPY_TITLE = "sp_share_copy_title_enable";
    private static final String KEY_SHARE_DOWNLOAD_TIP_DATE = "sp_share_download_tip_date";
    private static final String KEY_TYPE_JSON = "type_json";

    public static String getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    public static boolean isLoggedIn() {
        return UserInfoManager.getInstance().isLoggedIn();
    }

    /**
     * A new sign-in replaces the previous account: its user row and its filtered share packages.
     */
    public static void clearAccount() {
        UserInfoManager.getInstance().clear();
        saveSharePackageName("");
    }

    public static void onLoginSuccess() {
        clearAccount();
    }

    /**
     * A WeChat sign-in started here is a login or a change, never a left-over official-account rebind.
     */
    public static void prepareWxLogin(Activity activity) {
        EventBus.getDefault().removeStickyEvent(EventRebindWxData.class);
    }

    public static void setAesKey(String key) {
        JkSharedPreUtils.setPreferenceString(KEY_AES, key);
    }

    public static String getDecodeKey() {
        return JkSharedPreUtils.getPreferenceString(KEY_AES, "");
    }

    /**
     * AES with the key from the version check, as the server decodes it.
     */
    public static String encode(String data) {
        return CryptoUtils.encrypt(data, getDecodeKey());
    }

    public static void setPrivacyUrl(String url) {
        JkSharedPreUtils.setPreferenceString(KEY_PRIVACY_URL, url);
    }

    public static String getPrivacyUrl() {
        return JkSharedPreUtils.getPreferenceString(KEY_PRIVACY_URL, "");
    }

    public static void setAgreementUrl(String url) {
        JkSharedPreUtils.setPreferenceString(KEY_AGREEMENT_URL, url);
    }

    public static String getAgreementUrl() {
        return JkSharedPreUtils.getPreferenceString(KEY_AGREEMENT_URL, "");
    }

    public static String getTermsUrl() {
        return getAgreementUrl();
    }

    public static void setAboutUsUrl(String url) {
        JkSharedPreUtils.setPreferenceString(KEY_ABOUT_US_URL, url);
    }

    public static String getAboutUsUrl() {
        return JkSharedPreUtils.getPreferenceString(KEY_ABOUT_US_URL, "");
    }

    /**
     * The help page is served beside the api, at the current host.
     */
    public static String getHelpUrl() {
        return AppUrl.getHOST() + "/page/help";
    }

    /**
     * The share packages as the server sends them: encoded with the version-check key.
     */
    public static void setPackageName(String packageName) {
        JkSharedPreUtils.setPreferenceString(KEY_PACKAGE_NAME, packageName);
    }

    public static String getSharePackageName() {
        return JkSharedPreUtils.getPreferenceString(KEY_PACKAGE_NAME, "");
    }

    /**
     * The decoded list of share packages, for telling the user what to install.
     */
    public static String sharePkg() {
        String encoded = getSharePackageName();
        return TextUtils.isEmpty(encoded) ? "" : CryptoUtils.decode(encoded, getDecodeKey());
    }

    /**
     * The share packages found on this device (filtered at start by HezMain).
     */
    public static void saveSharePackageName(String packageNames) {
        JkSharedPreUtils.setPreferenceString(KEY_LOCAL_PACKAGE_NAME, packageNames);
    }

    public static String localSharePkg() {
        return JkSharedPreUtils.getPreferenceString(KEY_LOCAL_PACKAGE_NAME, "");
    }

    public static void setShareSolution(String solution) {
        JkSharedPreUtils.setPreferenceString(KEY_SHARE_SOLUTION, solution);
    }

    public static String getShareSolution() {
        return JkSharedPreUtils.getPreferenceString(KEY_SHARE_SOLUTION, "");
    }

    public static void setShareCopyTitleEnable(int enable) {
        JkSharedPreUtils.setPreferenceInteger(KEY_SHARE_COPY_TITLE, enable);
    }

    public static int getShareCopyTitleEnable() {
        return JkSharedPreUtils.getPreferenceInteger(KEY_SHARE_COPY_TITLE, 0);
    }

    /**
     * The day (yyyyMMdd) on which the user asked not to see the download dialog again, or "".
     */
    public static void setShareDownloadTipDate(String date) {
        JkSharedPreUtils.setPreferenceString(KEY_SHARE_DOWNLOAD_TIP_DATE, date);
    }

    public static String getShareDownloadTipDate() {
        return JkSharedPreUtils.getPreferenceString(KEY_SHARE_DOWNLOAD_TIP_DATE, "");
    }

    private static IStorageDbDao dao() {
        return StorageDatabase.getInstance().getStorageDao();
    }

    /**
     * The user's own channel list (tab_art_type).
     */
    public static void saveLocalTypeJson(String json) {
        dao().deleteArtType(KEY_TYPE_JSON);
        dao().insertArtType(new TabArticleType(KEY_TYPE_JSON, json.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getLocalTypeJson() {
        TabArticleType row = dao().queryArtType(KEY_TYPE_JSON);
        return row == null ? "" : new String(row.getData(), StandardCharsets.UTF_8);
    }

    /**
     * The channels the user has not added (tab_no_add_art_type).
     */
    public static void saveCachedTypeJson(String json) {
        dao().deleteNoAddArtType(KEY_TYPE_JSON);
        dao().insertNoAddArtType(new TabNoAddArtType(KEY_TYPE_JSON, json.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getCachedTypeJson() {
        TabNoAddArtType row = dao().queryNoAddArtType(KEY_TYPE_JSON);
        return row == null ? "" : new String(row.getData(), StandardCharsets.UTF_8);
    }
}
