/*
 * Static helpers show a message as a short or long toast using the given context. The constructor
 * only forwards to Toast.
 */
package cn.net.belmerix.expo.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils extends Toast {

    public ToastUtils(Context context) {
        super(context);

    }

    public static void showMessageShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMessageLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
