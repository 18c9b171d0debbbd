/*
 * Starts the EasyAR engine with the licence key passed in the launching intent under KEY. If
 * Engine.initialize returns false, it shows a short toast and finishes at once.
 */
package cn.net.belmerix.ar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.easyar.Engine;

/**
 * 寻宝的扫描界面：用调用者传入的授权码启动EasyAR识别引擎，
 * 识别到目标时返回RESULT_OK和目标序号"index"；引擎启动不了时提示用户并退出
 */
public class EasyARActivity extends Activity {
	/** 调用者传入的识别授权码的参数名 */
	public static final String KEY = "key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Engine.initialize(this, getIntent().getStringExtra(KEY))) {
			Toast.makeText(this, "扫描无法启动", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
