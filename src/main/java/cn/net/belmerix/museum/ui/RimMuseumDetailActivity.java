/*
 * Displays one place received as a serialized PlaceBean: its image if it has one, plus its
 * translated title and description rendered as HTML. init must run first, because it reads the
 * intent extra and binds the views that setinitdate fills.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.PlaceBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

public class RimMuseumDetailActivity extends ParentActivity {

    private TextView title;
    private TextView time;

    private TextView mytext;
    private TextView title_text;

    private ImageView imageview;
    private PlaceBean placeBean;
    private TranslateTool translateTooll;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_herita_detail);
        init();
        setinitdate();
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        findViewById(R.id.titleimage).setVisibility(View.GONE);
        translateTooll = new TranslateTool(this);
        intent = getIntent();

        placeBean = new PlaceBean();
        // This replaces the PlaceBean created on the line above. The caller must put a bean under
        // "placebean", as RimMuseumActivity does, because setinitdate reads it without a null
        // check.
        placeBean = (PlaceBean) intent.getSerializableExtra("placebean");

        mytext = (TextView) findViewById(R.id.mytext);
        mytext.setTypeface(MConfig.fontFace);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        imageview = (ImageView) findViewById(R.id.imageview);
        // The layout's own title and time rows stay hidden; the title is shown in the header
        // instead.
        title.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
    }

    private void setinitdate() {
        // A null image id hides the image view. Otherwise the image is loaded and sized through
        // resetImageSize with the screen width and 700 by 700.
        if (placeBean.getImageid1() != null) {
            loadImageSrc(imageview, placeBean.getImageid1());
            resetImageSize(imageview, Variable.ScreenWidth, 700, 700);
        } else {
            imageview.setVisibility(View.GONE);
        }

        // Translation runs before HTML parsing, so the lookup key is the stored text with any
        // markup still in it.
        title_text.setText(Html
                .fromHtml(translateTooll.translate(placeBean.getTitle())));
        mytext
                .setText(Html.fromHtml(translateTooll.translate(placeBean
                        .getDescription())));

    }
}
