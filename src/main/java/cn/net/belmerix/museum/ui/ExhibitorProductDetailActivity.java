/*
 * Shows one place taken from the intent's serializable PlaceBean: its translated title and
 * description, its first image, and actions to share, open the image full screen or return home.
 * init binds the views and listeners. setinitData then loads three animations, applies an optional
 * title extra and translates the texts; when the bean has an image id, it loads the image and
 * posts this Runnable. run replays the third animation on the image and reposts itself every 10
 * seconds until onDestroy removes it. The detail button toggles the bottom panel between a
 * collapsed state and an expanded one that shows the description over a partly transparent
 * background.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.ShareUtil;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

public class ExhibitorProductDetailActivity extends ParentActivity implements
		View.OnClickListener, Runnable {
	/**
	 * false while the panel is collapsed; the collapse branch resets it only when its animation
	 * ends.
	 */
	private Boolean isshowcontent=false;
	private LinearLayout exhibitor_bg;
	private ImageView image;
	private TextView text_title;
	private TextView text_content;
	private LinearLayout mylinearlayout_bottom;
	private ImageButton show_context_button;
	private Animation animation,animation2,animation3;
	private Intent intent;
	private PlaceBean placeBean;
	private String title;
	private String description;
	private LinearLayout bottom_bg;
	private ImageButton share;
	TranslateTool  translateTool;
	private TextView title_text;
	private ImageView titleimage;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitye_exhibitor_product_detail);
		// init must come first, since setinitData writes into the views it looks up.
		init();
		setinitData();
	}
	/**
	 * The same instance is used in onDestroy to cancel the reposting loop of run.
	 */
	private Handler handler=new Handler();
	private void init() {
		titleimage = (ImageView) findViewById(R.id.titleimage);
		title_text = (TextView) findViewById(R.id.title_text);
		image=(ImageView) findViewById(R.id.imageid);
		
		text_title=(TextView) findViewById(R.id.text_title);
		text_title.setTypeface(MConfig.fontFace);
		text_content=(TextView) findViewById(R.id.text_content);
		show_context_button=(ImageButton) findViewById(R.id.show_context_button);
	    mylinearlayout_bottom=(LinearLayout) findViewById(R.id.mylinearlayout_bottom);
	    bottom_bg = (LinearLayout) findViewById(R.id.bottom_bg);
	    exhibitor_bg=(LinearLayout) findViewById(R.id.exhibitor_bg);
	    share=(ImageButton) findViewById(R.id.share);
	    
		show_context_button.setOnClickListener(this);
		share.setOnClickListener(this);
		image.setOnClickListener(this);
		
		
	}
	private void setinitData() {
		 animation2 = AnimationUtils.loadAnimation(this, R.anim.xiayi);
		 animation = AnimationUtils.loadAnimation(this, R.anim.shangyi);
		 animation3 = AnimationUtils.loadAnimation(this, R.anim.fangda_home);
		 Intent intent = getIntent();
		 
		 // Only when a title extra is present is the title image swapped for this text.
		 if (intent.getStringExtra("title")!=null) {
			 titleimage.setVisibility(View.GONE);
			 title_text.setVisibility(View.VISIBLE);
			 title_text.setText(intent.getStringExtra("title"));
		 }
		 
		 // The bean is used right after this without a check, so the placebean extra is required.
		 placeBean= (PlaceBean) intent.getSerializableExtra("placebean");
		 System.out.println("传过来的BEAN："+placeBean);
		translateTool=new TranslateTool(getApplicationContext());
		 title= translateTool.translate(placeBean.getTitle());
		 description= translateTool.translate(placeBean.getDescription());
		 
		 // Without an image id nothing is posted, so the repeating animation never starts.
		 if (placeBean.getImageid1()!=null) {
			 loadImageSrc(image, placeBean.getImageid1());
			 handler.post(this);
		}
		 text_title.setText(title);
		 text_content.setText(description);
		 description=translateTool.translate(placeBean.getDescription());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_context_button:
			if (isshowcontent) {
				//显示背景
				show_context_button.setImageResource(R.drawable.detail_button);
				mylinearlayout_bottom.startAnimation(animation2);
				// Gravity, background, visibility and the flag change only in onAnimationEnd, so
				// the panel keeps its expanded look while it slides.
				animation2.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation anim) {
						
					}
					@Override
					public void onAnimationRepeat(Animation anim) {
						
					}
					@Override
					public void onAnimationEnd(Animation anim) {
						mylinearlayout_bottom.setGravity(Gravity.BOTTOM);
						
						bottom_bg.setBackgroundResource(R.drawable.jianbian_bg);
						exhibitor_bg.setVisibility(View.GONE);
						text_content.setVisibility(View.GONE);
						isshowcontent=false;
					}
				});
				
			}else {
				// Expanding applies every change at once while the animation plays; alpha 155 out
				// of 255 leaves the app_bg fill partly see-through.
				mylinearlayout_bottom.startAnimation(animation);
			    mylinearlayout_bottom.setGravity(Gravity.TOP);
			    
			    
			    bottom_bg.setBackgroundColor(getBGColor(cn.net.belmerix.libs.R.color.transparent));
			    
			    text_content.setVisibility(View.VISIBLE);
			    exhibitor_bg.setVisibility(View.VISIBLE);
			    exhibitor_bg.setBackgroundColor(getBGColor(R.color.app_bg));
			    exhibitor_bg.getBackground().setAlpha(155);
			    
			    show_context_button.setImageResource(R.drawable.detail_button1);
				isshowcontent=true;
			}
			break;

		case R.id.start_backhome:
			intent = new Intent(ExhibitorProductDetailActivity.this,
					HomeActivity.class);
			// CLEAR_TOP reuses a HomeActivity already in the task and finishes the activities
			// above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.share:
			ShareUtil.shareText(this, title, placeBean.getPlaceid() );
			break;
		case R.id.imageid:
			intent=new Intent(ExhibitorProductDetailActivity.this, PhotoViewer.class);
			// The extra named imageid carries the full local file path, built from the download
			// folder, the image id and .png.
			intent.putExtra("imageid", Variable.imagedownloadPath+placeBean.getImageid1()+".png");
		    startActivity(intent);
			break;
		}
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Without removing the callbacks, run would keep reposting itself after the activity is
		// destroyed.
		handler.removeCallbacks(this);
	}
	@Override
	public void run() {
		image.startAnimation(animation3);
		// Each run schedules the next one 10000 ms later, so the image animates once right after
		// setinitData posts it and then every 10 seconds.
		handler.postDelayed(this, 10000);
	}
}
