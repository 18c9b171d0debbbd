/*
 * Subclasses AlertDialog, passing only the context on and adding no behaviour of its own.
 */
package cn.net.belmerix.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 加载中提示框
 */
public class LoadingAlertDialog extends AlertDialog {

	public LoadingAlertDialog(Context context) {
		super(context);
	}

}
