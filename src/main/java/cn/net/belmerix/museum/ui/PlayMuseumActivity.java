/*
 * Presents four exhibition halls as stacked banner images. Tapping a banner selects that hall,
 * changes which banners are shown, fades in the hall's picture and updates the vertical hall name
 * and the floor label. onCreate loads the fade animation, sizes and wires the views in init, then
 * getplaceids queries the halls from the database and shows the first. The 1-based index field is
 * shared by all click branches: it picks the entry in placeids, title and louceng, and the place
 * passed to StartGuideActivity when the picture is tapped.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.util.ArrayList;
import java.util.List;

public class PlayMuseumActivity extends ParentActivity implements View.OnClickListener{
	private ImageView image1;
	private ImageView image_top1;
	private ImageView image_top2;
	private ImageView image_top3;
	private ImageView image2;
	private ImageView image3;
	private Animation animation;
	private TextView title_left;
	private TextView title_right;
	/**
	 * Each hall name has a newline after every character so it renders as a vertical column; entry
	 * i matches louceng[i] and placeids.get(i).
	 */
	private String[] title={"历\n史\n文\n物\n珍\n藏","中\n国\n古\n代\n陶\n瓷\n艺\n术","武\n汉\n古\n代\n历\n史\n陈\n列","武\n汉\n近\n现\n代\n历\n史\n陈\n列"};
	/**
	 * Floor labels, kept parallel to title.
	 */
	private String[] louceng={"1F","1F","2F","3F"};
	private LinearLayout linearlayout_rightbg;
	private ImageView image1_contex;
	/**
	 * Starts at 1 to match the hall that getplaceids shows first.
	 */
	private int index=1;
	private List<PlaceBean> placeids;
	private TranslateTool translateTool;
	private DBSearch dbSearch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changyoumuseum);
		animation=AnimationUtils.loadAnimation(this, R.anim.fadein_wuhan);
		init();
		getplaceids();
	}
	private void init(){
		linearlayout_rightbg=(LinearLayout) findViewById(R.id.linearlayout_rightbg);
		linearlayout_rightbg.setAlpha(0.7f);
		TextView title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText(getStr(R.string.playmuseum));
		title_text.setVisibility(View.VISIBLE);
		findViewById(R.id.titleimage).setVisibility(View.GONE);
		image_top1=(ImageView) findViewById(R.id.image_top1);
		image_top2=(ImageView) findViewById(R.id.image_top2);
		image_top3=(ImageView) findViewById(R.id.image_top3);
		
		image1=(ImageView) findViewById(R.id.image1);
		image2=(ImageView) findViewById(R.id.image2);
		image3=(ImageView) findViewById(R.id.image3);
		
		image1_contex=(ImageView) findViewById(R.id.image1_contex);
		
		resetImageSize(image1, Variable.ScreenWidth, 639, 130);
		resetImageSize(image2, Variable.ScreenWidth, 639, 130);
		resetImageSize(image3, Variable.ScreenWidth, 639, 130);
		
		resetImageSize(image_top1, Variable.ScreenWidth, 639, 130);
		resetImageSize(image_top2, Variable.ScreenWidth, 639, 130);
		resetImageSize(image_top3, Variable.ScreenWidth, 639, 130);
		
		// The hall picture gets the height left over after three banners of ScreenWidth*130/639
		// each and 45 dp. Example: on a 1080x1920 screen each banner is 1080*130/639 = 219
		// (integer division), three make 657, and if 45 dp converts to 135 px the picture gets
		// 1920-657-135 = 1128 px.
		int height = Variable.ScreenHeight-(Variable.ScreenWidth*130/639)*3-DensityUtil.DipToPixels(this, 45);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Variable.ScreenWidth, height);
        image1_contex.setLayoutParams(layoutParams);
        
		title_left=(TextView) findViewById(R.id.title_left);
		title_right=(TextView) findViewById(R.id.title);
		
		title_left.setTypeface(MConfig.fontFace);
		title_right.setTypeface(MConfig.fontFace);
		
		image_top1.setOnClickListener(this);
		image_top2.setOnClickListener(this);
		image_top3.setOnClickListener(this);
		
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		image1_contex.setOnClickListener(this);
	}
	private void getplaceids() {
		translateTool = new TranslateTool(this);
		placeids = new ArrayList<PlaceBean>();
		dbSearch = new DBSearch(this);
		// Joins each place to its translation through its description and keeps only rows whose
		// placeid equals their own parentid. The code below needs at least four rows in hall
		// order, because it reads get(0) here and get(index-1) with index up to 4.
		String sql = "select * from place,translation t where place.[description] = t.[original] and place.[placeid] = place.[parentid]";
		placeids = dbSearch.getPlaceBeans(sql);
		// The first row becomes the initial picture, matching index = 1 and title[0].
		loadImageSrc(image1_contex, placeids.get(0).getImageid1());
		title_left.setText(title[0]);
		title_right.setText(louceng[0]);
	}
	private void settext(String st){
		String st2="";
		for(int i=2;i<st.length();i++){
			st2+=st.substring(i,i+1)+"\n";
		}
		title_left.setText(st2);
		title_right.setText(st.substring(0, 1)+"\n"+st.substring(1, 2));
	}

	@Override
	public void onClick(View v) {
		// Banners above the picture (image_top1..3) stand for halls 1 to 3, and those below
		// (image1..3) for halls 2 to 4. Each branch shows the top banners for halls before the
		// chosen one and the bottom banners for halls after it, so three banners are always
		// visible. Example: choosing hall 3 leaves image_top1, image_top2 and image3 showing.
		switch (v.getId()){
		case R.id.image_top1:
			image_top1.setVisibility(View.GONE);
			image_top2.setVisibility(View.GONE);
			image_top3.setVisibility(View.GONE);
			image1.setVisibility(View.VISIBLE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			
			index=1;
			// One Animation object is started on several views at once, so they fade in together.
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			image1.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[0]);
			title_right.setText(louceng[0]);
			break;
			
		case R.id.image_top2:
			image_top1.setVisibility(View.VISIBLE);
			image_top2.setVisibility(View.GONE);
			image_top3.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			
			index=2;
			image2.startAnimation(animation);
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[1]);
			title_right.setText(louceng[1]);
			break;
			
		case R.id.image_top3:
			image_top1.setVisibility(View.VISIBLE);
			image_top2.setVisibility(View.VISIBLE);
			image_top3.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.VISIBLE);
			
			index=3;
			image3.startAnimation(animation);
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[2]);
			title_right.setText(louceng[2]);
			break;
			
		case R.id.image1_contex:
			Intent intent=new Intent(this, StartGuideActivity.class);
			// The selected hall's placeid is passed as "parentid", together with its untranslated
			// title.
			intent.putExtra("parentid", placeids.get(index-1).getPlaceid());
			intent.putExtra("title", placeids.get(index-1).getTitle());
			startActivity(intent);
			break;
			
		case R.id.image1:
			image_top1.setVisibility(View.VISIBLE);
			image_top2.setVisibility(View.GONE);
			image_top3.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.VISIBLE);
			image3.setVisibility(View.VISIBLE);
			index=2;
			image_top1.startAnimation(animation);
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[1]);
			title_right.setText(louceng[1]);
			break;
			
		case R.id.image2:
			image_top1.setVisibility(View.VISIBLE);
			image_top2.setVisibility(View.VISIBLE);
			image_top3.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.VISIBLE);
			index=3;
			image_top2.startAnimation(animation);
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[2]);
			title_right.setText(louceng[2]);
			break;
			
		case R.id.image3:
			image_top1.setVisibility(View.VISIBLE);
			image_top2.setVisibility(View.VISIBLE);
			image_top3.setVisibility(View.VISIBLE);
			image1.setVisibility(View.GONE);
			image2.setVisibility(View.GONE);
			image3.setVisibility(View.GONE);
			// Hall 4 can only be reached from this banner, since no top banner stands for it.
			index=4;
			image_top3.startAnimation(animation);
			image1_contex.startAnimation(animation);
			linearlayout_rightbg.startAnimation(animation);
			loadImageSrc(image1_contex, placeids.get(index-1).getImageid1());
			title_left.setText(title[3]);
			title_right.setText(louceng[3]);
			break;

		}
	}

}
