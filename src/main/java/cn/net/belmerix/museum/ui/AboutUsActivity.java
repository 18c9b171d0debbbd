/*
 * Fills two text views from string resources, putting a full-width space and fixed text before the
 * first.
 */
package cn.net.belmerix.museum.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.net.belmerix.wuhan.museum.R;

public class AboutUsActivity extends ParentActivity {
	private TextView text;
	private TextView text2;
	private TextView phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		text = (TextView) findViewById(R.id.textview);
		text2 = (TextView) findViewById(R.id.textview2);
		text.setText("　　Sample  & Partners"+ getString(R.string.about_belmerix));
		text2.setText(getString(R.string.about_belmerix2));
	}

}
