// Stand-in for the metaio AR SDK (not served): the app keeps no AR assets, so there is nothing to extract.
package com.metaio.tools.io;

import android.content.Context;

import java.io.IOException;

public class AssetsManager {
	/**
	 * The body is empty and no file is written, whereas metaio's AssetsManager copies the app's
	 * assets into its storage folder.
	 */
	public static void extractAllAssets(Context context, boolean overwrite) throws IOException {
	}
}
