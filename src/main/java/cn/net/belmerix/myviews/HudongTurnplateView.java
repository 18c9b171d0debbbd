package cn.net.belmerix.myviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.net.belmerix.wuhan.museum.R;

/**
 * "互动"转盘：照片墙、相机照片、大开影视、查看地图、游戏（换上游戏转盘）。
 */
public class HudongTurnplateView extends BaseTurnplateView {

	public HudongTurnplateView(Context context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View menu, Animation animation,
			GameTurnplateView game) {
		super(context, px, py, radius, home_LinearLayout, menu, animation);
		addItem(R.drawable.hudong_game, game);// 游戏
	}
}
