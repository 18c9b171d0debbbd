/*
 * Loads up to five active rows from the ar table and flattens each row's reference image names
 * into one list. It records in ARImageIndex the 1-based range of positions that each row occupies
 * in that list. loadContents writes those names into AR.xml under Variable.imagedownloadPath and
 * gives that file to metaioSDK as its tracking configuration. On each frame, the coordinate system
 * ID of the first tracked pose is mapped back through those ranges to its row. That row is marked
 * successful in the database, and the activity then returns RESULT_OK and closes.
 */
package cn.net.belmerix.game;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.net.belmerix.ar.CreateXML;
import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.ARBean;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.util.ARImageIndex;

import com.metaio.sdk.MetaioDebug;
import com.metaio.sdk.jni.IGeometry;
import com.metaio.sdk.jni.IMetaioSDKCallback;
import com.metaio.sdk.jni.TrackingValuesVector;
import com.metaio.sdk.jni.Vector3d;
import com.metaio.tools.io.AssetsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MyTreasureARActivity extends ARViewActivity {
	private final String TAG = "MyARActivity";

	protected int getGUILayout() {
		
		return 0;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	/**
	 * 获取环境
	 */
	private void init() {
		search = new DBSearch(this);
		db = MyDatabase.getInstance(this);
		// The sql field keeps only rows with use=1, ordered by sequence, at most five; the order
		// of this list decides which index range each bean gets.
		beans = search.getTreasureARBeans(sql);
		// Also fills hashMapKeyIsTagimageName as a side effect.
		referenceImageNames = getReferenceImages();
	}
	DBSearch search;
	SQLiteDatabase db;

	List<ARBean> beans;

	public void onButtonClick(View v) {
		finish();
	}

	List<String> referenceImageNames = new ArrayList<String>();
	/**
	 * Maps each reference image name to the show image id of the bean it came from; if two beans
	 * share a name, the later bean's value wins.
	 */
	HashMap<String, String> hashMapKeyIsTagimageName = new HashMap<String, String>();

	/**
	 * Each bean's Start bound is written before its names are appended and its End bound after, so
	 * bean n spans Start..End as 1-based positions. For example, beans with 2 and 3 names give
	 * item1End=2, item2Start=3 and item2End=5. The first bean has no start field; onDrawFrame
	 * treats its range as starting at 1. Only the first six beans get bounds.
	 */
	private List<String> getReferenceImages() {
		int count = 1;
		List<String> referenceImageNames = new ArrayList<String>();
		System.out.println("beans长度：" + beans.size());
		for (ARBean bean : beans) {
			if (count == 2) {
				ARImageIndex.item2Start = referenceImageNames.size() + 1;
			} else if (count == 3) {
				ARImageIndex.item3Start = referenceImageNames.size() + 1;
			} else if (count == 4) {
				ARImageIndex.item4Start = referenceImageNames.size() + 1;
			} else if (count == 5) {
				ARImageIndex.item5Start = referenceImageNames.size() + 1;
			} else if (count == 6) {
				ARImageIndex.item6Start = referenceImageNames.size() + 1;
			}
			referenceImageNames.addAll(bean.getReferenceTagimageids());

			System.out.println("AR _BEAN:" + bean.toString());
			System.out.println("参照图片：" + bean.getTagimageid2());
			for (String tagimage : bean.getReferenceTagimageids()) {
				Log.i("MyARActivity", "参照图片？" + "---tagimage: " + tagimage
						+ bean.getTagimageid2() + ":" + bean.getTagimageid3()
						+ ":" + bean.getTagimageid4());
				hashMapKeyIsTagimageName.put(tagimage, bean.getShowimageid());
			}

			if (count == 1) {
				ARImageIndex.item1End = referenceImageNames.size();
			} else if (count == 2) {
				ARImageIndex.item2End = referenceImageNames.size();
			} else if (count == 3) {
				ARImageIndex.item3End = referenceImageNames.size();
			} else if (count == 4) {
				ARImageIndex.item4End = referenceImageNames.size();
			} else if (count == 5) {
				ARImageIndex.item5End = referenceImageNames.size();
			} else if (count == 6) {
				ARImageIndex.item6End = referenceImageNames.size();
			}
			count++;
		}
		System.out.println("参照图片名字集合：" + referenceImageNames);
		return referenceImageNames;
	}
	private void createTrackingDataXML(){
		// 写赞提框对应的图片
		CreateXML createXML = new CreateXML();
		Log.i("MyARActivity", "referenceImages: "+referenceImageNames.toString());
		// The cast holds because getReferenceImages builds an ArrayList.
		String xmlInfo = createXML.WriteXmlStr((ArrayList<String>) referenceImageNames);
		createXML.WriteFileData("AR.xml", xmlInfo);
		//包含赞提框对应图片
		final String trackingConfigFile = Variable.imagedownloadPath + "AR.xml";

		// Returns whether the configuration loaded; the result is only logged.
		boolean result = metaioSDK.setTrackingConfiguration(trackingConfigFile);
		MetaioDebug.log("Tracking data loaded: " + result);
		Log.i("MyARActivity", "Tracking data loaded: " + result);
		
	}

	@Override
	protected void loadContents() {
		createTrackingDataXML();
	}

	private IGeometry mModel;
	private IGeometry[] mModels;

	Timer timer;
	String sql = "select * from ar where  use=1 order by ar.sequence limit 5";

	@Override
	protected void onResume() {
		timer = new Timer();
		super.onResume();
	}

	/**
	 * Creates one image geometry per reference name and binds it to coordinate system i+1, so that
	 * a position in referenceImageNames lines up with its tracking ID.
	 */
	private void showModels() {
		Vector3d vectorScale = new Vector3d(1.5f, 1.5f, 1.5f);
		Log.i("MyARActivity", "referenceImageNames size: "+referenceImageNames.size());
		Log.i("MyARActivity", "hasMap: "+hashMapKeyIsTagimageName.toString());
		try {
			// Assets Extract
			AssetsManager.extractAllAssets(this, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mModels = new IGeometry[referenceImageNames.size()];

		for (int i = 0; i < referenceImageNames.size(); i++) {
			// The drawn image is the bean's show image id plus ".png" in the download folder,
			// looked up through the tag image name.
			String metaioManModelPath = Variable.imagedownloadPath + hashMapKeyIsTagimageName.get(referenceImageNames.get(i)) + ".png";
			Log.i("MyARActivity", "metaioManModel:"+metaioManModelPath);
			if (metaioManModelPath != null) {
				mModels[i] = metaioSDK.createGeometryFromImage(metaioManModelPath);
				mModels[i].setVisible(true);
				mModels[i].setScale(vectorScale);
				mModels[i].setCoordinateSystemID(i + 1);
			}
		}
	}

	@Override
	protected void onGeometryTouched(IGeometry geometry) {

	}

	@Override
	protected IMetaioSDKCallback getMetaioSDKCallbackHandler() {
		return null;
	}

	@Override
	public void onDrawFrame() {
		super.onDrawFrame();
		TrackingValuesVector poses = metaioSDK.getTrackingValues();
		if (poses.size() > 0) {
			// Only the first pose is used; its ID is read as a 1-based position in
			// referenceImageNames.
			int postion = poses.get(0).getCoordinateSystemID();
			int item = -1;
			System.out.println("各个ITEM的范围0--" + ARImageIndex.item1End + ";"
					+ ARImageIndex.item2Start + "--" + ARImageIndex.item2End
					+ ";" + ARImageIndex.item3Start + "--"
					+ ARImageIndex.item3End + ";" + ARImageIndex.item4Start
					+ "--" + ARImageIndex.item4End + ";"
					+ ARImageIndex.item5Start + "--" + ARImageIndex.item5End
					+ ";" + ARImageIndex.item6Start + "--"
					+ ARImageIndex.item6End + ";");
			System.out.println("坐标ID：" + postion);
			// Example: with item1End=2, item2Start=3 and item2End=5, ID 4 selects item 1, that is,
			// beans.get(1).
			if (postion > 0 && postion <= ARImageIndex.item1End) {
				item = 0;
			} else if (postion >= ARImageIndex.item2Start
					&& postion <= ARImageIndex.item2End) {
				item = 1;
			} else if (postion >= ARImageIndex.item3Start
					&& postion <= ARImageIndex.item3End) {
				item = 2;
			} else if (postion >= ARImageIndex.item4Start
					&& postion <= ARImageIndex.item4End) {
				item = 3;

			} else if (postion >= ARImageIndex.item5Start
					&& postion <= ARImageIndex.item5End) {
				item = 4;
			} else if (postion >= ARImageIndex.item6Start
					&& postion <= ARImageIndex.item6End) {
				item = 5;
			}
			ARBean bean = beans.get(item);
			// Marks the matched row as found, limited to rows that are still active (use = 1).
			String sqlString = "update ar set success=1 where arid="
					+ bean.getArid() + " and use = 1";
			Log.i("MyARActivity", sqlString);
			db.execSQL(sqlString);
			// Closing on the first match means a single detection per launch.
			setResult(RESULT_OK);
			finish();
		}
	}
}
