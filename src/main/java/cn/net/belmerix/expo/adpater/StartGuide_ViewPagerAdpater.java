/*
 * Page adapter for a guide made of ImageViews; it adds nothing to ViewPagerAdpater's behaviour.
 */
package cn.net.belmerix.expo.adpater;

import android.widget.ImageView;

import java.util.List;

/**
 * 图片翻页适配器：每页一张ImageView
 */
public class StartGuide_ViewPagerAdpater extends ViewPagerAdpater {

	public StartGuide_ViewPagerAdpater(List<ImageView> views) {
		super(views);
	}
}
