/*
 * Shows an image full screen on black. The Intent chooses either a drawable resource or an image
 * file, and MyTouchListenerImageScale then handles dragging and pinch zoom on the ImageView.
 */
package cn.net.belmerix.photowall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import cn.net.belmerix.listener.MyTouchListenerImageScale;

/**
 * 全屏看图，可拖动和双指缩放。
 * "imageid"为图片文件路径；"flg"为"intImageID"时显示"intID"给出的drawable
 */
public class PhotoViewer extends Activity {

	private ImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		image = new ImageView(this);
		image.setBackgroundColor(Color.BLACK);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(image);

		Intent intent = getIntent();
		// Calling equals on the constant keeps a missing flg extra on the file branch.
		if ("intImageID".equals(intent.getStringExtra("flg"))) {
			image.setImageResource(intent.getIntExtra("intID", 0));
		} else {
			// decodeFile returns null for a missing or undecodable file, which leaves the view
			// empty.
			image.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("imageid")));
		}
		//拖动和缩放
		image.setOnTouchListener(new MyTouchListenerImageScale(this, image));
	}
}
