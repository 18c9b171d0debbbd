/*
 * Builds the home dial from six item images in a fixed order and forwards a tap on item flag,
 * numbered 0 to 5 in the order of the addItem calls, to whatever OnTurnplateListener was set.
 */
package cn.net.belmerix.myviews;

import android.content.Context;

import cn.net.belmerix.wuhan.museum.R;

/**
 * 首页主转盘：6项，点第flag项(0-5)时回调OnTurnplateListener.onPointTouch(flag)，由HomeActivity处理。
 */
public class TurnplateView extends BaseTurnplateView {
	private OnTurnplateListener listener;

	public TurnplateView(Context context, int px, int py, int radius) {
		// Passes null where TurnplateView_More supplies a layout, a menu and an animation.
		super(context, px, py, radius, null, null, null);
		addItem(R.drawable.dial_news);// 最新资讯
		addItem(R.drawable.dial_search);// 文物查询
		addItem(R.drawable.dial_more);// 更多
		addItem(R.drawable.dial_child);// 儿童体验
		addItem(R.drawable.dial_hudong);// 互动
		addItem(R.drawable.dial_tour);// 畅游博物馆
	}

	public void setOnTurnplateListener(OnTurnplateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onItem(int flag) {
		// With no listener set, taps are ignored.
		if (listener != null) {
			listener.onPointTouch(flag);
		}
	}

	public interface OnTurnplateListener {
		void onPointTouch(int flag);
	}
}
