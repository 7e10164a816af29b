/*
 * Reads and writes plain text on the system clipboard through one shared instance. The
 * ClipboardManager is fetched from the global application on every call, so the class never holds
 * a context of its own.
 */
package com.zenreren.libcommon.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zenreren.libcommon.AppGlobals;

public class JkClipboardUtils {
    private static final JkClipboardUtils INSTANCE = new JkClipboardUtils();

    public static JkClipboardUtils get() {
        return INSTANCE;
    }

    private ClipboardManager manager() {
        return (ClipboardManager) AppGlobals.Companion.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void copyStrToClipboard(String text) {
        // The label "text" only describes the clip; getClipboardContent reads the item text, not
        // the label.
        manager().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Text of the first clipboard item, or "" when there is none. */
    public String getClipboardContent() {
        ClipData clip = manager().getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
