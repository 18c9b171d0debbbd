/*
 * Builds a dial with two activity icons and a center that returns to a dial view supplied through
 * setMenu, which replaces the menu passed to the constructor. The center responds only if the
 * constructor received a non-null menu, because the base class decides then whether to create the
 * center image.
 */
package cn.net.belmerix.myviews;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.net.belmerix.game.GameRuleActivity;
import cn.net.belmerix.museum.ui.QuestionActivity;
import cn.net.belmerix.wuhan.museum.R;

/**
 * "游戏"转盘：寻宝、问卷调查。中心回到setMenu给的互动转盘。
 */
public class GameTurnplateView extends BaseTurnplateView {

	public GameTurnplateView(Context context, int px, int py, int radius,
			LinearLayout home_LinearLayout, View menu, Animation animation) {
		super(context, px, py, radius, home_LinearLayout, menu, animation);
		addItem(R.drawable.game_treasure, GameRuleActivity.class);// 寻宝
		addItem(R.drawable.game_question, QuestionActivity.class);// 问卷调查
	}

	public void setMenu(HudongTurnplateView hudong) {
		this.menu = hudong;
	}

	/**
	 * Unlike the base version, this does not reset HomeActivity.is_child.
	 */
	@Override
	protected void onCenter() {
		// 回到互动转盘，仍是子转盘
		show(menu);
	}
}
