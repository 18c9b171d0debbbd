// Stand-in for the EasyAR engine (not served), with only the call the app makes: starting it
// with a licence key. Like an engine whose key is not valid, it refuses every key.
package cn.easyar;

import android.app.Activity;

public class Engine {

	/**
	 * Starts the engine with the licence key.
	 * @return false: the key is refused
	 */
	public static boolean initialize(Activity activity, String key) {
		// EasyAR's Engine.initialize returns true once a valid key starts the engine; this one
		// never does.
		return false;
	}
}
