package cn.net.belmerix.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import cn.net.belmerix.expo.utils.MyImageUtils;

/**
 * 下载完毕之后，显示播放控件并关闭进度对话框的异步操作
 */
public class DownLoadMp3 extends AsyncTask<String, Void, Boolean> {
	private View playparent;
    private ProgressDialog dialog;
    public DownLoadMp3(View playparent,ProgressDialog dialog) {
		this.playparent=playparent;
		this.dialog=dialog;
    }
    @Override
	protected Boolean doInBackground(String... params) {
    	// doInBackground always returns true, so onPostExecute always sets DOWN_LOAD_OVER and
    	// shows the play controls.
    	// The download runs on its own thread: waiting for it keeps the play control hidden
    	// until the mp3 is written.
    	try {
    		MyImageUtils.downloadMP3ByFileid(params[0], params[1]).join();
    	} catch (InterruptedException e) {
    		e.printStackTrace();
    	}
		return true;
	}
    @Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
    @Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		StaticBean.DOWN_LOAD_OVER=result;
		if(result){
			playparent.setVisibility(View.VISIBLE);
		}
        dialog.cancel();
	}
}
