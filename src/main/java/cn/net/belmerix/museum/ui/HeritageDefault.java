/*
 * Shows the detail of one place passed in the intent under "placebean": an optional image, a title
 * and an HTML description, with the title and description run through TranslateTool first.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.wuhan.museum.R;

/**
 * 非物质文化遗产内容
 */
public class HeritageDefault extends ParentActivity {
	
	private Intent intent;
	private PlaceBean placeBean;
	private ImageView imageview;
	private TextView mytext;
	private TextView title;
	private TextView time;
	private TranslateTool translateTooll;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_herita_detail);
		init();
		// init must run first because it reads placeBean and finds the views that setinitData
		// fills.
		setinitData();
	}
	private void init() {
		translateTooll=new TranslateTool(this);
		intent=getIntent();
		placeBean=new PlaceBean();
		// setinitData dereferences this result, so the starting activity must supply the extra.
		placeBean=(PlaceBean) intent.getSerializableExtra("placebean");
		mytext=(TextView) this.findViewById(R.id.mytext);
		title=(TextView) this.findViewById(R.id.title);
		time=(TextView) this.findViewById(R.id.time);
		imageview=(ImageView) this.findViewById(R.id.imageview);
		
	}
	private void setinitData() {
		// The image is loaded only when the bean has a first image id; otherwise the view keeps
		// its layout default.
		if(placeBean.getImageid1()!=null){
		    loadImageSrc(imageview, placeBean.getImageid1());	
		}
		title.setText(translateTooll.translate(placeBean.getTitle()));
		// The translated description is parsed as HTML, so its tags become styling instead of
		// showing as literal text.
		mytext.setText(Html.fromHtml(translateTooll.translate(placeBean.getDescription())));
		
		
	}
	
	
}
