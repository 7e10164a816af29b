/*
 * Builds a share-download prompt dialog from the app-wide MyApplication.mShareDownloadDialogBean
 * configuration, which setupViews reads while the constructor runs. Setup checks whether the
 * configured package is installed. If the installed version code is at or below the configured
 * one, it sets needUpdate and switches the title and button text to an upgrade prompt. Up to two
 * buttons are labelled and styled from the bean's button list. A "don't remind today" checkbox row
 * saves today's date, or an empty string, through AccountUtils. Button clicks look up the bean
 * again when tapped, pass that button's type and URL to the DialogActionListener, and dismiss the
 * dialog.
 */
package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.response.GuideDownloadAppPropBean;
import com.zenreren.libcommon.utils.JkPackageUtils;

import app.share.base.common.util.AccountUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ShareDownloadDialog extends Dialog {
    /**
     * Receives the button and cancel callbacks and is read when a click happens. The onCancel sent
     * when no bean exists fires during the constructor, using the listener passed there.
     */
    public DialogActionListener listener;
    /**
     * Tracks the checkbox row's toggle state; it starts false on every new dialog, and both
     * checkbox click handlers flip it together with the CheckBox view and the stored date.
     */
    public boolean checked;
    /**
     * Set to true in setupViews when the installed package's version code is not above the
     * configured one; it then decides whether a button shows the update label instead of its
     * btn_text.
     */
    public boolean needUpdate = false;//是否不需要下载 版本过低

    /**
     * Callbacks for the two buttons, each given the btn_type and btn_url of list entry 0 (primary)
     * or entry 1 (secondary); onCancel is used when the bean or the needed list entry is missing.
     */
    public interface DialogActionListener {
        void onCancel();
        void onPrimaryAction(int type, String url);
        void onSecondaryAction(int type, String url);
    }

    /**
     * The listener is stored before setupViews runs, because setupViews may call onCancel and
     * dismiss straight away when no configuration bean exists.
     */
    public ShareDownloadDialog(@NonNull Context context, DialogActionListener listener) {
        super(context, R.style.DialogTheme);
        this.listener = listener;
        setContentView(R.layout.dialog_share_download);

        setupViews();
    }

    public final void setupViews() {
        GuideDownloadAppPropBean mShareDownloadDialogBean = MyApplication.mShareDownloadDialogBean;
        if(mShareDownloadDialogBean != null){

            // Today's date as an eight-digit year-month-day string in the device's default time
            // zone; it is captured once here, so a dialog left open past midnight still saves the
            // date it was built on.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            final String today = sdf.format(new Date());

            TextView title_view = findViewById(R.id.share_download_title_view);
            TextView button1_view = findViewById(R.id.share_download_1_view);
            TextView button2_view = findViewById(R.id.share_download_2_view);
            LinearLayout checkbox_layout = findViewById(R.id.share_download_bottom_layout);
            final CheckBox checkBox = findViewById(R.id.share_download_cb_view);
            TextView textView = findViewById(R.id.share_download_cb_text_view);

            // An uninstalled package gets the configured prop_hint as title; an installed one
            // changes the title only when it is outdated, otherwise the layout's own title text
            // stays.
            if(!JkPackageUtils.isAppInstalled(mShareDownloadDialogBean.getApp_package_name())){
                title_view.setText(mShareDownloadDialogBean.getProp_hint());
            }else {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = null;
                try {
                    if(packageManager != null){
                        packageInfo = packageManager.getPackageInfo(mShareDownloadDialogBean.getApp_package_name(), 0);
                        // Example: with configured app_versioncode 120, an installed versionCode
                        // of 120 or 115 sets needUpdate and the upgrade title, while 121 leaves
                        // both untouched.
                        if(packageInfo.versionCode <= mShareDownloadDialogBean.getApp_versioncode()){
                            needUpdate = true;
                            title_view.setText("APP版本过低，请升级");
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }

            textView.setText(mShareDownloadDialogBean.getToday_hint());

            // The checkbox row appears only when is_today_hint_show is 1 and is_constraint is 0; a
            // null in either field, or is_constraint 1, hides it.
            if(mShareDownloadDialogBean.getIs_today_hint_show() != null
                    && mShareDownloadDialogBean.getIs_today_hint_show() == 1
                    && (mShareDownloadDialogBean.getIs_constraint() != null
                    && mShareDownloadDialogBean.getIs_constraint() == 0)){//显示选择框
                checkbox_layout.setVisibility(View.VISIBLE);
            }else {
                checkbox_layout.setVisibility(View.GONE);
            }

            // Only a list of exactly one or two entries changes button text, style and visibility;
            // a null list or any other size keeps the layout's defaults, yet the click handlers
            // below are still attached.
            if(mShareDownloadDialogBean.getButtons() != null && mShareDownloadDialogBean.getButtons().size() == 1){
                GuideDownloadAppPropBean.DialogButtonBean dialogButtonBean = mShareDownloadDialogBean.getButtons().get(0);
                if (dialogButtonBean != null) {

                    button1_view.setVisibility(View.VISIBLE);
                    button2_view.setVisibility(View.GONE);

                    // With a single button, the update label replaces its text whenever needUpdate
                    // is set, whatever its default_check is.
                    if(needUpdate){
                        button1_view.setText("点击更新");
                    }else {
                        button1_view.setText(dialogButtonBean.getBtn_text());
                    }

                    // A default_check of 0 selects the unchecked colour and background; null or
                    // any other value falls through to the checked style, and the two-button
                    // branch below uses the same rule.
                    if(dialogButtonBean.getDefault_check() != null && dialogButtonBean.getDefault_check() == 0){
                        button1_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_unchecked, null));
                        button1_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_unchecked, null));

                    }else {
                        button1_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_checked, null));
                        button1_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_checked, null));
                    }
                }
            }else if(mShareDownloadDialogBean.getButtons() != null && mShareDownloadDialogBean.getButtons().size() == 2){
                GuideDownloadAppPropBean.DialogButtonBean dialogButtonBean1 = mShareDownloadDialogBean.getButtons().get(0);
                GuideDownloadAppPropBean.DialogButtonBean dialogButtonBean2 = mShareDownloadDialogBean.getButtons().get(1);

                if (dialogButtonBean1 != null) {

                    button1_view.setVisibility(View.VISIBLE);

                    // With two buttons, the update label goes only on a button whose default_check
                    // is 1, so a button with 0 or null keeps its own btn_text even when needUpdate
                    // is set.
                    if(dialogButtonBean1.getDefault_check() != null && dialogButtonBean1.getDefault_check() == 1 && needUpdate){
                        button1_view.setText("点击更新");
                    }else {
                        button1_view.setText(dialogButtonBean1.getBtn_text());
                    }

                    if(dialogButtonBean1.getDefault_check() != null && dialogButtonBean1.getDefault_check() == 0){
                        button1_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_unchecked, null));
                        button1_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_unchecked, null));
                    }else {

                        button1_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_checked, null));
                        button1_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_checked, null));
                    }

                } else {
                    button1_view.setVisibility(View.GONE);
                }
                if (dialogButtonBean2 != null) {

                    button2_view.setVisibility(View.VISIBLE);

                    if(dialogButtonBean2.getDefault_check() != null && dialogButtonBean2.getDefault_check() == 1 && needUpdate){
                        button2_view.setText("点击更新");
                    }else {
                        button2_view.setText(dialogButtonBean2.getBtn_text());
                    }

                    if(dialogButtonBean2.getDefault_check() != null && dialogButtonBean2.getDefault_check() == 0){
                        button2_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_unchecked, null));
                        button2_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_unchecked, null));
                    }else {
                        button2_view.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.share_download_btn_text_checked, null));
                        button2_view.setBackground(ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.share_download_btn_checked, null));
                    }

                } else {
                    button2_view.setVisibility(View.GONE);
                }
            }


            //按钮点击事件
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips checked and sets the CheckBox to match, storing today's
                    // string when turning on and an empty string when turning off.
                    if(checked){
                        checked = false;
                        checkBox.setChecked(false);
                        AccountUtils.setShareDownloadTipDate("");
                    }else {
                        checked = true;
                        checkBox.setChecked(true);
                        AccountUtils.setShareDownloadTipDate(today);
                    }
                }
            });

            // Tapping anywhere on the row performs the same toggle as the box itself, so both
            // handlers share the checked field and stay in step.
            checkbox_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(checked){
                        checked = false;
                        checkBox.setChecked(false);
                        AccountUtils.setShareDownloadTipDate("");
                    }else {
                        checked = true;
                        checkBox.setChecked(true);
                        AccountUtils.setShareDownloadTipDate(today);
                    }
                }
            });

            button1_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read again from MyApplication at click time instead of using the
                    // one captured during setup, so a replaced or cleared global changes what is
                    // sent; any non-empty list sends entry 0.
                    if(MyApplication.mShareDownloadDialogBean != null && MyApplication.mShareDownloadDialogBean.getButtons() != null && MyApplication.mShareDownloadDialogBean.getButtons().size() > 0){
                        GuideDownloadAppPropBean.DialogButtonBean dialogButtonBean = MyApplication.mShareDownloadDialogBean.getButtons().get(0);

                        if(listener != null){
                            listener.onPrimaryAction(dialogButtonBean.getBtn_type(), dialogButtonBean.getBtn_url());
                        }
                        // Both branches dismiss, so every tap on this button closes the dialog
                        // after the callback.
                        dismiss();
                    }else {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismiss();
                    }
                }
            });

            button2_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entry 1 is sent only when the list holds at least two items; with a shorter
                    // list or no bean the tap becomes onCancel, and the dialog is dismissed either
                    // way.
                    if(MyApplication.mShareDownloadDialogBean != null && MyApplication.mShareDownloadDialogBean.getButtons() != null && MyApplication.mShareDownloadDialogBean.getButtons().size() > 1){
                        GuideDownloadAppPropBean.DialogButtonBean dialogButtonBean = MyApplication.mShareDownloadDialogBean.getButtons().get(1);

                        if(listener != null){
                            listener.onSecondaryAction(dialogButtonBean.getBtn_type(), dialogButtonBean.getBtn_url());
                        }
                        dismiss();
                    }else {
                        if (listener != null) {
                            listener.onCancel();
                        }
                        dismiss();
                    }
                }
            });
        }else {
            // Without a configuration bean no view is filled in; onCancel is sent and dismiss is
            // called inside the constructor, before the caller has the dialog.
            if (listener != null) {
                listener.onCancel();
            }

            dismiss();
        }
    }

}
