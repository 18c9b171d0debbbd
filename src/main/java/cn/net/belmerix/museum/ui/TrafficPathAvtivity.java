/*
 * Shows a static traffic-route screen. The route image is sized through resetImageSize to the
 * screen width minus 30 dp, with the fixed values 415 and 443. A text title replaces the title
 * image, the title bar is coloured from the app background colour, and the shared MConfig font is
 * applied to the second text view.
 */
package cn.net.belmerix.museum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

public class TrafficPathAvtivity extends ParentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_path);
		ImageView image = (ImageView) findViewById(R.id.image);
		resetImageSize(image, Variable.ScreenWidth
				- DensityUtil.DipToPixels(TrafficPathAvtivity.this, 30), 415,
				443);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setVisibility(View.VISIBLE);
		title.setText("交通路线");
		
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getBGColor(R.color.app_bg));
		
		TextView textview = (TextView) findViewById(R.id.textview2);
		textview.setTypeface(MConfig.fontFace);
	}

}
