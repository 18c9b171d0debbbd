/*
 * Shows one of two fixed puzzle-result artworks, chosen by the "flg" intent extra, and lets the
 * user open it full-screen, toggle a description panel or share its title. onCreate binds views in
 * init, loads animations and picks the artwork in setinitData, then posts the activity itself as a
 * Runnable so run() starts cycling image animations; onDestroy removes that callback. The title
 * and intid fields set by setinitData are what the share and image-tap actions later send on, and
 * isshowcontent records whether the description panel is open.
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

import cn.net.belmerix.expo.utils.ShareUtil;
import cn.net.belmerix.photowall.PhotoViewer;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

/**
 * One instance is both the click listener for its views and the Runnable the handler keeps
 * reposting, so user input and the timed animation loop share the same fields.
 */
public class PinTuSucessDetailActivity extends ParentActivity implements View.OnClickListener, Runnable {
    private String path;
    private TextView text_content;
    /**
     * Counts run() passes; it starts at 0, so the first animation played is the one for remainder
     * 0.
     */
    private int nums;
    private Animation animation, animation2;
    private LinearLayout exhibitor_bg, bottom_bg, mylinearlayout_bottom;
    private Animation animation3;
    private Intent intent;
    private ImageButton share, show_context_button;
    private TextView title_text, text_title;
    private ImageView image, titleimage;
    /**
     * False means the panel is collapsed. Expanding sets it to true at once, but collapsing clears
     * it only when the slide-down animation ends.
     */
    private Boolean isshowcontent = false;
    private int intid;
    private String title;
    /**
     * Created while the activity is constructed on the UI thread, so posted runs execute on the
     * main thread where view animations must start.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitye_exhibitor_product_detail);
        init();
        // Must follow init, because it writes to the image and text_title views that init looks
        // up.
        setinitData();
        // Posting instead of calling run() directly delays the first animation until after
        // onCreate has returned.
        handler.post(this);
    }

    private void init() {
        titleimage = (ImageView) findViewById(R.id.titleimage);
        title_text = (TextView) findViewById(R.id.title_text);
        image = (ImageView) findViewById(R.id.imageid);
        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setTypeface(MConfig.fontFace);
        text_title.setOnClickListener(this);
        text_content = (TextView) findViewById(R.id.text_content);
        show_context_button = (ImageButton) findViewById(R.id.show_context_button);

        mylinearlayout_bottom = (LinearLayout) findViewById(R.id.mylinearlayout_bottom);
        bottom_bg = (LinearLayout) findViewById(R.id.bottom_bg);
        // Alpha 150 of 255 makes the bottom strip partly see-through; the collapse handler
        // reapplies it after it swaps in a new background.
        bottom_bg.getBackground().setAlpha(150);
        exhibitor_bg = (LinearLayout) findViewById(R.id.exhibitor_bg);
        share = (ImageButton) findViewById(R.id.share);
        show_context_button.setOnClickListener(this);
        // The button is hidden but still gets a listener, and the toggle branches keep switching
        // its image.
        show_context_button.setVisibility(View.GONE);
        share.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    private void setinitData() {
        animation2 = AnimationUtils.loadAnimation(this, R.anim.xiayi);
        animation = AnimationUtils.loadAnimation(this, R.anim.shangyi);
        animation3 = AnimationUtils.loadAnimation(this, R.anim.fangda_home);
        // Only 1 and 2 are handled. Any other value, including a missing extra, leaves the image,
        // the title text, title, intid and path at their defaults.
        int flg = this.getIntent().getIntExtra("flg", 0);
        if (flg == 1) {
            image.setImageResource(R.drawable.pintu3);
            text_title.setText("宋 吉州窑褐彩开光飞凤纹罐");
            title = "宋 吉州窑褐彩开光飞凤纹罐";
            intid = R.drawable.pintu3;
            path = "file:///android_assets/pintu1.png";
        } else if (flg == 2) {
            image.setImageResource(R.drawable.pintu4);
            title = "白玉人物船";
            text_title.setText("白玉人物船");
            intid = R.drawable.pintu4;
            path = "file:///android_assets/pintu2.png";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageid:
                intent = new Intent(this, PhotoViewer.class);
                // PhotoViewer gets the string "intImageID" under "flg" and the drawable id under
                // "intID"; intid is still 0 when setinitData matched neither case.
                intent.putExtra("flg", "intImageID");
                intent.putExtra("intID", intid);
                startActivity(intent);
                break;
            case R.id.start_backhome:
                intent = new Intent(this, HomeActivity.class);
                // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it
                // are finished and the existing instance is brought forward.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.text_title:
                if (isshowcontent) {
                    show_context_button.setImageResource(R.drawable.detail_button);
                    mylinearlayout_bottom.startAnimation(animation2);
                    // setAnimationListener replaces any earlier listener, so each collapse
                    // installs a fresh one. The end callback still arrives after this call,
                    // because the animation only runs on later frames.
                    animation2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation anim) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation anim) {
                        }

                        @Override
                        public void onAnimationEnd(Animation anim) {

                            // Layout changes wait for the slide-down to finish so the panel stays
                            // drawn while it moves. A tap during the animation still sees
                            // isshowcontent as true and takes this branch again.
                            mylinearlayout_bottom.setGravity(Gravity.BOTTOM);
                            bottom_bg.setBackgroundResource(R.drawable.jianbian_bg);
                            bottom_bg.getBackground().setAlpha(150);
                            exhibitor_bg.setVisibility(View.GONE);
                            text_content.setVisibility(View.GONE);
                            isshowcontent = false;
                        }
                    });
                } else {
                    mylinearlayout_bottom.startAnimation(animation);
                    mylinearlayout_bottom.setGravity(Gravity.TOP);
                    // When expanding, the strip turns transparent and the app_bg colour at alpha
                    // 155 goes on the exhibitor area instead.
                    bottom_bg.setBackgroundColor(getBGColor(cn.net.belmerix.libs.R.color.transparent));
                    text_content.setVisibility(View.VISIBLE);
                    if (exhibitor_bg == null) {
                        System.out.println("exhibitor_bg是null");
                    }
                    exhibitor_bg.setVisibility(View.VISIBLE);
                    exhibitor_bg.setBackgroundColor(getBGColor(R.color.app_bg));
                    exhibitor_bg.getBackground().setAlpha(155);
                    show_context_button.setImageResource(R.drawable.detail_button1);
                    isshowcontent = true;
                }
                break;
            case R.id.share:

                // Produces "<title> …" followed by the fixed link text. If flg matched neither
                // case, title is null and Java string concatenation inserts "null".
                String content = "<" + title
                        + "> 更多信息请点击: http://download.example/ips.php?dl=museumapp";
                ShareUtil.shareText(this, content);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback ends the 10-second repost chain, which would otherwise keep
        // running and keep the activity referenced through the handler.
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // nums mod 4 picks one of four directional animations in turn. Each pass then queues the
        // next one 10000 ms later.
        if (nums % 4 == 0) {
            image.startAnimation(animation_youshang);
        } else if (nums % 4 == 1) {
            image.startAnimation(animation_zuoxia);
        } else if (nums % 4 == 2) {
            image.startAnimation(animation_zuoshang);
        } else if (nums % 4 == 3) {
            image.startAnimation(animation_youxia);
        }
        // Example: with nums = 5, 5 % 4 = 1 picks the second animation; nums then becomes 6, so
        // the next pass uses remainder 2.
        nums++;
        handler.postDelayed(this, 10000);

    }
}
