/*
 * Shows one news message passed in the starting intent as a serialized MessageBean: its announce
 * time, its translated title, its translated HTML body in a WebView, and an optional image.
 * onCreate runs init before share, because the share button's listener reads the messageBean and
 * translateTooll fields that init fills.
 */
package cn.net.belmerix.museum.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MessageBean;
import cn.net.belmerix.expo.db.TranslateTool;
import cn.net.belmerix.expo.utils.ShareUtil;
import cn.net.belmerix.wuhan.museum.R;

/**
 * 消息详细页面
 * 
 */
public class NewsDetailActivity extends ParentActivity {
	private WebView myWebview;
	private TextView title;
	private TextView time;
	private ImageView imageview;
	private MessageBean messageBean;
	private ImageButton title_share;
	private TranslateTool translateTooll;
	private Intent intent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_detail);
		init();
		share();
	}

	/**
	 * Makes the title-bar share button visible and builds the shared text on each click: the
	 * translated title in angle brackets, then the plain-text body, then a fixed line pointing to
	 * the app download page.
	 */
	private void share() {
		title_share = (ImageButton) findViewById(R.id.title_share);
		title_share.setVisibility(View.VISIBLE);
		title_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = translateTooll.translate(messageBean.getTitle());
				String message = translateTooll.translate(messageBean
						.getMessage());
				// Html.fromHtml strips the markup so the shared text is plain. A 250-character
				// result is cut to its first 100 characters plus "……", while one of 100 characters
				// or fewer is kept whole.
				message = Html.fromHtml(message).toString();
				if (message.length() > 100) {
					message = message.substring(0, 100) + "……";
				}
				String content = "<" + title + ">  "
						+ message
						+ " 更多信息请点击: http://download.example/tess/ips.php?dl=museumapp";

				ShareUtil.shareText(NewsDetailActivity.this, content);
			}

		});
	}

	// 初始化界面控件
	private void init() {
		translateTooll = new TranslateTool(this);
		intent = getIntent();
		// The lines below read this bean directly, so the intent that starts this screen must
		// carry a MessageBean under "newsbean".
		messageBean = (MessageBean) intent.getSerializableExtra("newsbean");
		myWebview = (WebView) findViewById(R.id.myWebview);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		imageview = (ImageView) findViewById(R.id.imageview);
		// Transparent, so the layout background shows behind the article.
		myWebview.setBackgroundColor(Color.TRANSPARENT);

		time.setText(messageBean.getAnnounce());
		title.setText(translateTooll.translate(messageBean.getTitle()));
		String content = translateTooll.translate(messageBean.getMessage());
		// The span sets a grey colour, an 18px font and a 140% line height for the whole body.
		content = "<span style=\"color:#828282;font-size:18px;line-height:140%\">"
				+ content + "</span>";
		System.out.println(content);
		myWebview.getSettings().setDefaultTextEncodingName("UTF-8");
		// The base URL is null and the HTML string is given as UTF-8, matching the default
		// encoding set just above.
		myWebview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		if (messageBean.getImageid() != null) { // load image
			loadImageSrc(imageview, messageBean.getImageid());
		} else {
			imageview.setVisibility(View.GONE);
		}
		// Runs whether or not the image view was hidden above. It passes the screen width and a
		// 620 by 244 reference size.
		resetImageSize(imageview, Variable.ScreenWidth, 620, 244);
	}
}
