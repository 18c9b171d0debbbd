package cn.net.belmerix.myviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.net.belmerix.wuhan.museum.R;

/**
 * "更多"转盘：必看展品、馆藏精粹、非物质文化遗产、城市记忆、为您服务、应用管理（换上应用管理转盘）。
 */
public class TurnplateView_More extends BaseTurnplateView {

	public TurnplateView_More(Context context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View menu, APPManageTurnplateView appManage,
			Animation animation) {
		super(context, px, py, radius, home_LinearLayout, menu, animation);
		addItem(R.drawable.more_appmanage, appManage);// 应用管理
	}
}
