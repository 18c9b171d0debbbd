// Stand-in for the metaio AR SDK (not served): only the members the app calls.
package com.metaio.sdk;

import android.util.Log;

public class MetaioDebug {
	public static void log(String message) {
		Log.i("MetaioDebug", message);
	}
}
