/*
 * Base activity for AR screens. It creates the SDK object in onCreate, has subclasses load their
 * contents once on the first resume, and runs a frame loop on the main-thread Handler while the
 * activity is resumed. Each frame calls onDrawFrame, which renders through the SDK, and then
 * reposts itself after FRAME_DELAY milliseconds.
 */
package cn.net.belmerix.game;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.metaio.sdk.jni.IMetaioSDKCallback;

/**
 * AR界面的基类：建立metaio SDK，界面显示时加载内容，然后逐帧跟踪摄像头画面
 */
public abstract class ARViewActivity extends Activity {
	/** 两帧之间的毫秒数 */
	private static final int FRAME_DELAY = 100;
	protected IMetaioSDKAndroid metaioSDK;
	private boolean contentsLoaded = false;
	private Handler handler = new Handler();
	/**
	 * The loop reposts itself until the activity is finishing, and onPause removes the pending
	 * post, so no frames run while it is paused.
	 */
	private Runnable frame = new Runnable() {
		@Override
		public void run() {
			onDrawFrame();
			if (!isFinishing()) {
				handler.postDelayed(this, FRAME_DELAY);
			}
		}
	};

	/** 界面布局，0表示没有 */
	protected abstract int getGUILayout();

	protected abstract IMetaioSDKCallback getMetaioSDKCallbackHandler();

	/** 加载跟踪配置和模型 */
	protected abstract void loadContents();

	protected abstract void onGeometryTouched(IGeometry geometry);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		metaioSDK = new IMetaioSDKAndroid();
		if (getGUILayout() != 0) {
			setContentView(getGUILayout());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// contentsLoaded stops loadContents from running again on later resumes.
		if (!contentsLoaded) {
			loadContents();
			contentsLoaded = true;
		}
		// The loop is posted again on every resume; the removeCallbacks in onPause keeps only one
		// loop pending.
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(frame);
	}

	/** 每帧：取摄像头画面并跟踪 */
	public void onDrawFrame() {
		metaioSDK.render();
	}
}
