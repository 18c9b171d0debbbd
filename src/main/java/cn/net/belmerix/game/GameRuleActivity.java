/*
 * Shows the game rules only on the first launch and records that in the private "sp" preferences;
 * on any later launch it forwards straight to GameShowActivity with a "flg" extra and closes.
 * While the rules are shown, tapping the second image opens GameShowActivity without that extra
 * and finishes this screen.
 */
package cn.net.belmerix.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.wuhan.museum.R;

public class GameRuleActivity extends ParentActivity {
	private ImageView image1,image2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_rule);
		sp=getSharedPreferences("sp", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as a first launch.
		if(sp.getBoolean("isshowGameRule", true)){
			initid();
			// The flag is saved before the user taps, so the rules appear only once even if the
			// user leaves with the back button instead.
			sp.edit().putBoolean("isshowGameRule", false).commit();
		}else{
			Intent intent=new Intent(this, GameShowActivity.class);
			intent.putExtra("flg", "GameRuleActivity");
			startActivity(intent);
			finish();
		}
	}
	
	private void initid(){
		findViewById(R.id.title_bg).setBackgroundColor(getBGColor(R.color.app_bg));
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView title_text=(TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText("游戏规则");
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		resetImageSize(image1,Variable.ScreenWidth, 640, 668);
		resetImageSize(image2, Variable.ScreenWidth*2/3,410,100);
		image2.setOnClickListener(new View.OnClickListener() {
			private Intent intent;
			@Override
			public void onClick(View v) {
				intent=new Intent(GameRuleActivity.this, GameShowActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
}
