/*
 * Replaces the shared text with CutString.sinaweiboString plus a fixed download link, only when
 * the target platform is SinaWeibo; other platforms keep their parameters unchanged.
 */
package cn.net.belmerix.util;

import cn.net.belmerix.wuhan.uitl.CutString;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if ("SinaWeibo".equals(platform.getName())) {
			paramsToShare.setText(CutString.sinaweiboString+"...博物馆下载链接：http://app.example/dl/ips.php?dl=museum");
			System.out.println(CutString.sinaweiboString+"博物馆下载链接：http://app.example/dl/ips.php?dl=museum");
		}
	}
}
