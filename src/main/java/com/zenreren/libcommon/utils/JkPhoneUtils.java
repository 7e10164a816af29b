/*
 * Reads device identifiers, SIM operator data, brand, model, font scale and ANDROID_ID, falling
 * back to an empty string or a default value when a lookup fails. getImeiOrMeid picks a strategy
 * by API level: it returns empty on Android 10 and above, queries per-slot values on 8.0 and
 * above, tries a system property and then device-id calls on 5.0 to 7.x, and uses a single
 * getDeviceId below that. When two candidates exist, getMinOne returns the lexicographically
 * smaller non-empty one, so the result does not depend on slot order.
 */
package com.zenreren.libcommon.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.RequiresPermission;

import com.zenreren.libcommon.AppGlobals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JkPhoneUtils {

    /**
     * 获取设备的IMEI,android 10 直接返回空
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getIMEI() {
        return getImeiOrMeid(true);
    }

    @SuppressLint({"HardwareIds", "ObsoleteSdkInt"})
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImeiOrMeid(boolean isImei) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Q is API 29. The method returns before the TelephonyManager is touched, so no
        // phone-state access happens there.
        if (sdkVersion >= Build.VERSION_CODES.Q) {
            //android 10 直接返回空
            return "";
        } else {
            TelephonyManager tm = getTelephonyManager();
            if (sdkVersion >= Build.VERSION_CODES.O) { // 8.0+
                String id1;
                String id2;
                if (isImei) {
                    // Slots 0 and 1 are both queried. A missing second slot yields null or empty,
                    // which getMinOne treats as absent.
                    id1 = tm.getImei(0);
                    id2 = tm.getImei(1);
                } else {
                    id1 = tm.getMeid(0);
                    id2 = tm.getMeid(1);
                }
                return getMinOne(id1, id2);
            } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) { // 5.0+
                // The property may hold two comma-separated ids. For example, "b2,a1" splits into
                // two parts and returns "a1". With one part, or more than two, only the first part
                // is returned.
                String id = getSystemPropertyByReflect(isImei ? "ril.gsm.imei" : "ril.cdma.meid");
                if (!TextUtils.isEmpty(id)) {
                    String[] ids = id.split(",");
                    if (ids.length == 2) {
                        return getMinOne(ids[0], ids[1]);
                    } else {
                        return ids[0];
                    }
                }
                // Reached only when the system property was empty or could not be read.
                String slotDeviceId = "";
                String id2 = tm.getDeviceId();
                try {
                    Method method = tm.getClass().getMethod("getDeviceId", int.class);
                    // The argument depends on isImei. If the method is missing or fails, slotDeviceId
                    // stays "".
                    slotDeviceId = (String) method.invoke(tm, isImei ? 1 : 2);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                String imei1 = "", imei2 = "", meid1 = "", meid2 = "";
                if (isImei) {
                    imei1 = id2;
                    imei2 = slotDeviceId;
                    // An IMEI shorter than 15 characters is discarded. A null value stays null,
                    // and getMinOne treats it the same as empty.
                    if (imei1 != null && imei1.length() < 15) {
                        imei1 = "";
                    }
                    if (imei2 != null && imei2.length() < 15) {
                        imei2 = "";
                    }
                } else {
                    meid1 = id2;
                    meid2 = slotDeviceId;
                    // MEID为14位，其余长度视为无效
                    if (meid1 != null && meid1.length() != 14) {
                        meid1 = "";
                    }
                    if (meid2 != null && meid2.length() != 14) {
                        meid2 = "";
                    }
                }
                // For example, with imei1 "x" (blanked to "" for being too short) and imei2 a
                // valid 15-character id, the valid id is returned.
                return isImei ? getMinOne(imei1, imei2) : getMinOne(meid1, meid2);
            } else { // 4.4-
                // Below 5.0 only one id exists. It is accepted as an IMEI when it has at least 15
                // characters, and as an MEID only when it has exactly 14.
                String id = tm.getDeviceId();
                if (isImei) {
                    if (id != null && id.length() >= 15) {
                        return id;
                    }
                } else {
                    if (id != null && id.length() == 14) {
                        return id;
                    }
                }
                return "";
            }
        }
    }

    /**
     * 比较两个字符串取较小的一个
     */
    private static String getMinOne(String id1, String id2) {
        boolean empty1 = TextUtils.isEmpty(id1);
        boolean empty2 = TextUtils.isEmpty(id2);
        if (empty1 && empty2) {
            return "";
        } else if (!empty1 && !empty2) {
            // compareTo compares character codes, not numbers: "abc" against "abd" returns "abc".
            // Equal strings return id1.
            return id1.compareTo(id2) <= 0 ? id1 : id2;
        } else if (!empty1) {
            return id1;
        } else {
            return id2;
        }
    }

    private static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clz = Class.forName("android.os.SystemProperties");
            // Looks up the static SystemProperties.get(String, String) and calls it with "" as the
            // default. Any reflection failure falls through to the empty return below.
            Method getMethod = clz.getMethod("get", new Class[]{String.class, String.class});
            return (String) getMethod.invoke(clz, new Object[]{key, ""});
        } catch (Exception e) {
        }
        return "";
    }


    /**
     * 获取电话管理者
     */
    private static TelephonyManager getTelephonyManager() {
        return (TelephonyManager) AppGlobals.Companion.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }


    /**
     * 获取这个SIM卡的应用服务提供商
     *
     * @return String
     */
    public static String getSimOperator() {
        String operator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.Companion.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            // operator stays "" if the lookup throws, because the exception is printed and the
            // initial value is returned.
            operator = telephonyManager.getSimOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return operator;
    }

    /**
     * 获取手机品牌
     *
     * @return String
     */
    public static String getMobileBrand() {

        return Build.BRAND;

    }

    /**
     * 获取手机型号
     *
     * @return String
     */
    public static String getMobileModel() {

        return Build.MODEL;

    }

    /**
     * 获取系统字体等级
     *
     * @param act act
     * @return float 大于1为大字体
     */
    public static float getSystemFontSize(Activity act) {
        float fontScale = 1.0f;
        try {
            // A null activity or any failure while reading resources leaves the default 1.0.
            fontScale = act.getResources().getConfiguration().fontScale;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontScale;
    }

    /**
     * 是否是大字体模式
     *
     * @param act act
     * @return boolean
     */
    public static boolean systemBigFont(Activity act) {
        float fontScale = getSystemFontSize(act);

        // The test is strictly greater than 1.0, so the default scale of exactly 1.0 counts as
        // normal size.
        if (fontScale > 1.0) {
            return true;
        }
        return false;
    }



    /**
     * 获取ANDROID_ID
     * @return String
     */
    @SuppressLint("HardwareIds")
    public static String readAndroidId() {
        String id = Settings.System.getString(AppGlobals.Companion.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty lookup becomes "", so callers never receive null.
        if (id != null && !"".equals(id))
            return id;
        return "";
    }

    /**
     * 获取运营商名字
     *
     * @return String
     */
    public static String getSimOperatorName() {
        String operatorName = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppGlobals.Companion.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return "";
            }
            // As in getSimOperator, an exception leaves the initial "" as the result.
            operatorName = telephonyManager.getSimOperatorName();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return operatorName;
    }
}
