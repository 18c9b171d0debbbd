/*
 * Shows the intro screen for the questionnaire and moves on to QuestionDetailActivity through a
 * text button, an image button or an upward swipe on the main layout. All three paths call
 * toQuestionDetailActivity, which also finishes this screen.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

public class QuestionActivity extends ParentActivity {
	private ImageButton go_question;
	private TextView title_text;
	private Button queren;
	private LinearLayout linearlayout;
	/**
	 * Touch y values in pixels relative to the layout, stored on press and on release and compared
	 * only on release.
	 */
	private int down_y;
	private int move_y;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		init();
	}

	private FrameLayout framelayout;

	private void init() {
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getBGColor(R.color.app_bg));
		// Alpha 51 of 255 leaves the title bar at about 20% opacity.
		title_bg.getBackground().setAlpha(51);
		findViewById(R.id.ques_bottom_bg).getBackground().setAlpha(100);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getStr(R.string.question));
		queren = (Button) findViewById(R.id.queren);
		queren.setVisibility(View.VISIBLE);
		queren.setTypeface(MConfig.fontFace);
		queren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toQuestionDetailActivity();
			}
		});
		go_question = (ImageButton) findViewById(R.id.go_question);
		go_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toQuestionDetailActivity();
			}
		});
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		// an upward swipe of more than 80px opens the question detail page
		linearlayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						down_y = (int) event.getY();
						System.out.println("按下" + down_y);
						break;
					case MotionEvent.ACTION_UP:
						move_y = (int) event.getY();
						System.out.println("拿起" + move_y);
						// Example: pressing at y = 500 and releasing at 400 gives 100 > 80, so the
						// screen switches. A downward swipe gives a negative difference and does
						// nothing.
						if ((down_y - move_y) > 80) {
							System.out.println("该换界面了");
							toQuestionDetailActivity();
						}
						break;
				}
				// Returning true claims the gesture; without it the layout would not receive the
				// ACTION_UP that follows ACTION_DOWN.
				return true;
			}

		});
	}

	private void toQuestionDetailActivity() {
		Intent intent = new Intent(this, QuestionDetailActivity.class);
		startActivity(intent);
		overridePendingTransition(cn.net.belmerix.libs.R.anim.push_up_in, cn.net.belmerix.libs.R.anim.push_up_out);
		// Finishing removes this screen from the back stack, so Back from the detail page does not
		// return here.
		finish();
	}
}
