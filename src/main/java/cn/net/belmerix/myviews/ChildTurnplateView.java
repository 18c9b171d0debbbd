/*
 * Builds a dial with two icons, each opening an activity when tapped; everything else, including
 * the return to the menu from the center, comes from BaseTurnplateView. The order of the calls
 * sets the positions: the first icon is at the top and the second is opposite it.
 */
package cn.net.belmerix.myviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.net.belmerix.game.pintu.PinTuGame1;
import cn.net.belmerix.game.pintu.PinTuGame2;
import cn.net.belmerix.wuhan.museum.R;

/**
 * "儿童体验"转盘：拼图一、拼图二。
 */
public class ChildTurnplateView extends BaseTurnplateView {

	public ChildTurnplateView(Context context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View menu, Animation animation) {
		super(context, px, py, radius, home_LinearLayout, menu, animation);
		addItem(R.drawable.child_pintu1, PinTuGame1.class);// 拼图一
		addItem(R.drawable.child_pintu2, PinTuGame2.class);// 拼图二
	}
}
