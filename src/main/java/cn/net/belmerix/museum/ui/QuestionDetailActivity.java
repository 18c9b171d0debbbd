/*
 * Builds a visitor survey screen from a fixed list of questions. Each question becomes either a
 * row of lettered single-choice options or a free-text box, and all of them are added to a
 * scrolling container. Clicks and typing record answers in shared fields: sum marks which
 * questions are answered, choiceResultJson maps "choice<n>" to the picked option number, and
 * editInfo holds the typed text. On submit, sum must show every question answered. The answers are
 * then wrapped in a JSON array, URL-encoded into the query string of a GET request and sent on a
 * background thread. The response's status field decides between opening the wallpaper screen and
 * showing a network error. onCreate must call init, initData and setinit in that order.
 */
package cn.net.belmerix.museum.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.QuestionBean;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.https.MyHttpClient;
import cn.net.belmerix.wuhan.museum.R;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Survey screen. All answer state lives in fields of this activity, so the listeners in the inner
 * classes write straight into it.
 */
@SuppressLint("NewApi")
public class QuestionDetailActivity extends ParentActivity {
	/**
	 * Submit button. init gives it its label and makes it visible; setinit attaches the click
	 * handler that calls submitdata.
	 */
	private Button QueRen;
	private TextView title_text;
	private LinearLayout question_linearlayout;
	/**
	 * Scratch reference that initData reuses for each new question. After initData it points at
	 * the last, text-type question.
	 */
	private QuestionBean bean;
	private List<QuestionBean> questionBeans;
	/**
	 * Overwritten for each choice question built. Every question's rows keep their own listener
	 * instance, so this field only holds the most recent one.
	 */
	private questionCheck questionCheck;
	private ScrollView myscrollview;
	/**
	 * One slot per question, in questionBeans order: 0 means unanswered, 1 means answered. The
	 * question numbered n uses sum[n - 1].
	 */
	private int[] sum;
	private SQLiteDatabase db;
	// 选择题结果
	JSONObject choiceResultJson = new JSONObject();
	/**
	 * Latest text of the free-text question. It starts empty and is sent as survey1.
	 */
	private String editInfo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_question_detail);
		// init must run first because setinit uses the views it finds. initData must run before
		// setinit, which reads questionBeans and sum.
		init();
		initData();
		setinit();
	}

	private void init() {
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
		title_bg.setBackgroundColor(getBGColor(R.color.app_bg));
		// The alpha range is 0 to 255, so 51 makes the title background 20% opaque (51 / 255 =
		// 0.2).
		title_bg.getBackground().setAlpha(51);
		QueRen = (Button) findViewById(R.id.queren);
		QueRen.setVisibility(View.VISIBLE);
		QueRen.setText("提交");

		findViewById(R.id.titleimage).setVisibility(View.GONE);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		title_text.setText(getStr(R.string.question));

		question_linearlayout = (LinearLayout) findViewById(R.id.question_linearlayout);
		TextView textview = (TextView) findViewById(R.id.textview);

		textview.setText(getString(R.string.question2));
		myscrollview = (ScrollView) findViewById(R.id.myscrollview);
		// Width is the screen width minus 40 pixels. Height is the screen height minus 100 dp
		// converted by DensityUtil.DipToPixels. For example, on a 1080 x 1920 screen where that
		// call returns 300, the view is 1040 x 1620.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				Variable.ScreenWidth - 40, Variable.ScreenHeight
						- DensityUtil.DipToPixels(this, 100));
		myscrollview.setLayoutParams(layoutParams);
		myscrollview.setPadding(5, 5, 5, 5);

	}

	private void initData() {
		// List order is significant: a question's position plus one becomes its displayed number,
		// its sum slot and its "choice<n>" key.
		questionBeans = new ArrayList<>();
		bean = new QuestionBean();
		// The type string picks the layout in setinit: "multiple-choice" gives lettered options,
		// anything else gives a text box.
		bean.setType("multiple-choice");
		// reply holds the question title; reply1 to reply8 fill options A to H in
		// setCheckQuestion.
		bean.setReply("您的年龄：____");
		bean.setReply1("18岁以下");
		bean.setReply2("19～35岁");
		bean.setReply3("36~45岁");
		bean.setReply4("46~55岁");
		bean.setReply5("55岁以上");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("性别：____");
		bean.setReply1("女");
		bean.setReply2("男");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("学历：____ ");
		bean.setReply1("初中及以下");
		bean.setReply2("高中及以下（含中专）");
		bean.setReply3("大学专科");
		bean.setReply4("大学本科");
		bean.setReply5("研究生");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("现从事职业类型：____ ");
		bean.setReply1("学生");
		bean.setReply2("行政与事业单位人员");
		bean.setReply3("企业员工");
		bean.setReply4("教师");
		bean.setReply5("军人");
		bean.setReply6("农民");
		bean.setReply7("工人");
		bean.setReply8("离退休人员");
		// setCheckQuestion shows the question field as option I. This is the only question here
		// that sets it, giving nine options.
		bean.setQuestion("自由职业者");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("参观目的：____ ");
		bean.setReply1("家庭或学校教育");
		bean.setReply2("学术研究");
		bean.setReply3("兴趣爱好");
		bean.setReply4("随便逛逛");
		bean.setReply5("其它");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您一般通过哪些方式获得博物馆的展览信息：____ ");
		bean.setReply1("好友推荐");
		bean.setReply2("网络");
		bean.setReply3("电视");
		bean.setReply4("报刊杂志");
		bean.setReply5("在博物馆现场得知");
		bean.setReply6("学校或社区宣传");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您经常参观博物馆吗：____ ");
		bean.setReply1("很少参观");
		bean.setReply2("偶尔，一年2-3次");
		bean.setReply3("经常参观，一年5次以上");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您本次参观所用时间：____ ");
		bean.setReply1("1小时以内");
		bean.setReply2("1～2小时");
		bean.setReply3("2～3小时");
		bean.setReply4("3小时以上");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您认为博物馆最能吸引您前来的是：____ ");
		bean.setReply1("珍贵的馆藏文物");
		bean.setReply2("高质量的临时展览");
		bean.setReply3("博物馆知识讲座");
		bean.setReply4("博物馆主题社会教育活动");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("为提高您的参观质量，我馆在周末期间安排志愿者免费定时讲解，您对这样的服务满意吗：____ ");
		bean.setReply1("满意");
		bean.setReply2("不满意");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您最感兴趣的博物馆社会教育活动是：____ ");
		bean.setReply1("文物知识讲座");
		bean.setReply2("与临时展览相关的主题活动");
		bean
				.setReply3("节庆相关社教活动（如母亲节，儿童节，读书日）");
		bean.setReply4("小志愿者培训班");
		bean.setReply5("文物鉴定活动");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean
				.setReply("相比而言，哪种主题的专题讲座，更能引起您的兴趣？：____ ");
		bean.setReply1("考古学");
		bean.setReply2("文物知识及鉴定方法");
		bean.setReply3("城市史");
		bean.setReply4("艺术史");
		bean.setReply5("文化史");
		bean.setReply6("人物传记");
		bean.setReply7("博物馆学");
		bean.setReply8("收藏品投资");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean
				.setReply("武汉博物馆是地方性综合历史博物馆，您对我馆介绍武汉历史文化的展览满意吗：____ ");
		bean.setReply1("很满意");
		bean.setReply2("基本满意");
		bean.setReply3("不满意，还需改进");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您希望引进什么类型的临时展览：____ ");
		bean.setReply1("出土历史文物");
		bean.setReply2("现代艺术品");
		bean.setReply3("城市历史文化");
		bean.setReply4("民俗文化");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("本次参观给您留下最深刻印象的是：____ ");
		bean.setReply1("博物馆的场馆及展览设计");
		bean.setReply2("展出的精品文物");
		bean.setReply3("观众互动项目");
		bean.setReply4("工作人员的讲解等服务");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("如想提出参观意见或建议，您愿意用哪种方式与我们沟通：____ ");
		bean.setReply1("与工作人员现场沟通");
		bean.setReply2("通过观众留言台留言");
		bean.setReply3("填写问卷调查反馈意见");
		bean.setReply4("通过网络平台互动，如网站、微博、微信等");
		questionBeans.add(bean);

		bean = new QuestionBean();
		bean.setType("multiple-choice");
		bean.setReply("您对我馆环境和基础设施满意吗：____ ");
		bean.setReply1("很满意");
		bean.setReply2("基本满意");
		bean.setReply3("不满意，还需改进");
		questionBeans.add(bean);

		bean = new QuestionBean();
		// Only non-choice question, rendered by setEditText as number 18.
		bean.setType("text");
		bean.setReply("欢迎您向我馆提出意见和建议： ");
		questionBeans.add(bean);
		// Sized after every question is added, so each of the 18 questions gets a slot, all
		// starting at 0.
		sum = new int[questionBeans.size()];
	}

	private void setinit() {
		// i + 1 is the 1-based question number; the builders subtract one again when touching sum.
		for (int i = 0; i < questionBeans.size(); i++) {
			QuestionBean questionBean = questionBeans.get(i);
			// Matches any type that ends with "multiple-choice", not only an exact match.
			if (questionBean.getType().endsWith(
					"multiple-choice")) {
				View view = setCheckQuestion(questionBean, i + 1);
				question_linearlayout.addView(view);
			} else {
				View view = setEditText(questionBean, i + 1);
				question_linearlayout.addView(view);
			}
		}
		QueRen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitdata();
			}
		});
	}

	/**
	 * 检查所有题目均已回答后提交问卷。
	 */
	private void submitdata() {
		// 判断是否所有题目已经回答
		for (int i = 0; i < questionBeans.size(); i++) {
			// Stops at the first unanswered slot. For example, if only question 3 is missing, the
			// toast names question 3 and nothing is sent.
			if (sum[i] == 0) {
				Toast.makeText(getApplicationContext(),
						"第" + (i + 1) + "题您还没有回答，谢谢！", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}
		// 生成提交数据
		JSONObject obj = new JSONObject();
		try {
			// Milliseconds divided by 1000 give whole seconds, sent as a string; for example 5999
			// ms becomes "5".
			obj.put("created",
					String.valueOf(System.currentTimeMillis() / 1000));
			// Nested object whose keys are choice1 to choice17, each with a value from 1 to 9.
			obj.put("choice", choiceResultJson);
			obj.put("survey1", editInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 上传数据
		uploadData(obj);
	}

	/**
	 * Builds the free-text question row. Typing updates editInfo and the question's sum slot, with
	 * index being the 1-based question number.
	 */
	public View setEditText(QuestionBean questionBean, final int index) {
		View view = View.inflate(this, R.layout.quest_item_text, null);
		TextView question_title = (TextView) view
				.findViewById(R.id.question_title);

		question_title.setText(index + "." + questionBean.getReply());
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		// Every change rewrites the single shared editInfo field, so it always holds the box's
		// full current text, not just the changed part.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 获取文字框中的文本
				editInfo = editText.getText().toString();
				// 更新回答状态
				if ("".equals(editInfo)) {
					// Clearing the box marks the question unanswered again, so submitdata refuses
					// to send until text is typed back in.
					sum[index - 1] = 0;
				} else {
					sum[index - 1] = 1;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	/**
	 * Builds a choice question row with up to nine lettered options and wires them to one
	 * questionCheck bound to this question's number.
	 */
	public View setCheckQuestion(QuestionBean questionBean, int index) {
		List<TextView> buttonA_h = new ArrayList<TextView>();
		View view = View.inflate(this, R.layout.question_item, null);
		LinearLayout question_item = (LinearLayout) view
				.findViewById(R.id.question_item);
		TextView title = (TextView) view.findViewById(R.id.question_title);
		TextView question_a = (TextView) view.findViewById(R.id.question_a);
		TextView question_b = (TextView) view.findViewById(R.id.question_b);
		TextView question_c = (TextView) view.findViewById(R.id.question_c);
		TextView question_d = (TextView) view.findViewById(R.id.question_d);
		TextView question_e = (TextView) view.findViewById(R.id.question_e);
		TextView question_f = (TextView) view.findViewById(R.id.question_f);
		TextView question_g = (TextView) view.findViewById(R.id.question_g);
		TextView question_h = (TextView) view.findViewById(R.id.question_h);
		TextView question_i = (TextView) view.findViewById(R.id.question_i);
		buttonA_h.add(question_a);
		buttonA_h.add(question_b);
		buttonA_h.add(question_c);
		buttonA_h.add(question_d);
		buttonA_h.add(question_e);
		buttonA_h.add(question_f);
		buttonA_h.add(question_g);
		buttonA_h.add(question_h);
		buttonA_h.add(question_i);
		// A null title leaves whatever text the layout defines.
		if (questionBean.getReply() != null) {
			title.setText(index + "." + questionBean.getReply());
		}
		// Options with a null text are hidden, so only the filled options can be clicked and
		// recorded.
		if (questionBean.getReply1() != null) {
			question_a.setText("A." + questionBean.getReply1());
		} else {
			question_a.setVisibility(View.GONE);
		}
		if (questionBean.getReply2() != null) {
			question_b.setText("B." + questionBean.getReply2());
		} else {
			question_b.setVisibility(View.GONE);
		}
		if (questionBean.getReply3() != null) {
			question_c.setText("C." + questionBean.getReply3());
		} else {
			question_c.setVisibility(View.GONE);
		}
		if (questionBean.getReply4() != null) {
			question_d.setText("D." + questionBean.getReply4());
		} else {
			question_d.setVisibility(View.GONE);
		}
		if (questionBean.getReply5() != null) {
			question_e.setText("E." + questionBean.getReply5());
		} else {
			question_e.setVisibility(View.GONE);
		}
		if (questionBean.getReply6() != null) {
			question_f.setText("F." + questionBean.getReply6());
		} else {
			question_f.setVisibility(View.GONE);
		}
		if (questionBean.getReply7() != null) {
			question_g.setText("G." + questionBean.getReply7());
		} else {
			question_g.setVisibility(View.GONE);
		}
		if (questionBean.getReply8() != null) {
			question_h.setText("H." + questionBean.getReply8());
		} else {
			question_h.setVisibility(View.GONE);
		}
		if (questionBean.getQuestion() != null) {
			question_i.setText("I." + questionBean.getQuestion());
		} else {
			question_i.setVisibility(View.GONE);
		}
		// One listener per question holds its number and its nine rows; the same instance serves
		// all nine clicks.
		questionCheck = new questionCheck(index, buttonA_h);
		question_a.setOnClickListener(questionCheck);
		question_b.setOnClickListener(questionCheck);
		question_c.setOnClickListener(questionCheck);
		question_d.setOnClickListener(questionCheck);
		question_e.setOnClickListener(questionCheck);
		question_f.setOnClickListener(questionCheck);
		question_g.setOnClickListener(questionCheck);
		question_h.setOnClickListener(questionCheck);
		question_i.setOnClickListener(questionCheck);
		// Returns the view found by the question_item id, which setinit adds to the container.
		return question_item;
	}

	public List<QuestionBean> getquestionBeans(String sql, SQLiteDatabase db) {
		Cursor cursor = db.rawQuery(sql, null);
		List<QuestionBean> list = new ArrayList<QuestionBean>();
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				QuestionBean bean = new QuestionBean();
				bean.setQuestionid(cursor.getString(cursor
						.getColumnIndexOrThrow("questionid")));
				bean.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
				bean.setQuestion(cursor.getString(cursor
						.getColumnIndexOrThrow("question")));
				bean.setReply(cursor.getString(cursor.getColumnIndexOrThrow("ch1")));
				bean.setReply1(cursor.getString(cursor.getColumnIndexOrThrow("ch2")));
				bean.setReply2(cursor.getString(cursor.getColumnIndexOrThrow("ch3")));
				bean.setReply3(cursor.getString(cursor.getColumnIndexOrThrow("ch4")));
				bean.setReply4(cursor.getString(cursor.getColumnIndexOrThrow("ch5")));
				bean.setReply5(cursor.getString(cursor.getColumnIndexOrThrow("ch6")));
				bean.setReply6(cursor.getString(cursor.getColumnIndexOrThrow("ch7")));
				bean.setReply7(cursor.getString(cursor.getColumnIndexOrThrow("ch8")));
				bean.setReply8(cursor.getString(cursor.getColumnIndexOrThrow("ch9")));
				list.add(bean);
			}
		}
		// The cursor is closed after all rows are read; an exception from getColumnIndexOrThrow
		// skips this close.
		cursor.close();
		return list;
	}

	/**
	 * Sends one survey record. The JSON is wrapped in a one-element array, built into a request
	 * URL, fetched on a background thread, and the outcome is reported on the UI thread.
	 */
	public void uploadData(JSONObject json) {
		String url = null;
		// The token is read from sp with an empty default when none is stored.
		String token = sp.getString("token", "");
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(json);
		try {
			url = submitdataUrl(Variable.Server, "survey", jsonArray, token);
			// 输出时不包含token
			System.out.println("URL:+" + url.substring(0, url.indexOf("&token=")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copied into a final local so the anonymous AsyncTask can read it.
		final String submitUrl = url;
		// 在后台线程提交，结果回到界面线程显示
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
		// doInBackground runs off the UI thread, so this blocking request does not freeze the
		// screen.
		HttpClient httpClient = MyHttpClient.getNewHttpClient();

		// 建立HttpGet对象
		HttpGet httpRequest = new HttpGet(submitUrl);
		try {
			// 发送请求并等待响应
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 读取响应内容
				String result = EntityUtils.toString(httpResponse.getEntity());
				Log.i(TAG, result);
				return result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null; // 网络失败或状态码不是200
			}

			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread after the request. If the body is not JSON or has no
				// status key, JSONException is caught and no toast appears.
				try {
					// Only a string "0" counts as success. A numeric 0 in the response would not
					// equal it; a failed request or a non-200 status shows the failure message.
					if (result != null && new JSONObject(result).get("status").equals("0")) {
						Toast.makeText(getApplicationContext(),
								"感谢您参与问卷调查，祝您生活愉快！", Toast.LENGTH_LONG).show();
						// On success, opens the wallpaper screen, and finish removes the survey
						// from the back stack.
						Intent intent = new Intent(QuestionDetailActivity.this,DownloadWallpaperActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(),
								"网络发生异常，请检查您的网络设置！", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}

	/**
	 * 生成提交问卷数据的请求地址。
	 * 
	 * @param server
	 *            服务器地址
	 * @param type
	 *            提交数据的类型
	 * @param jsonArray
	 *            提交的数据
	 * @param token
	 *            用户token
	 * @return 请求地址
	 * @throws org.json.JSONException
	 */
	public static String submitdataUrl(String server, String type,
			JSONArray jsonArray, String token) throws JSONException {
		// The array is serialized, then URL-encoded with the platform default charset. For
		// example, [{"a":1}] becomes %5B%7B%22a%22%3A1%7D%5D.
		String strJson = jsonArray.toString();
		Log.i("", "json:" + strJson);
		Log.i("", "encode json:" + URLEncoder.encode(strJson));
		strJson = URLEncoder.encode(strJson);
		// Query order is a bare submitdata flag, the type t, the encoded data, d=30, and the token
		// last, which uploadData's log trimming depends on.
		String url = server + "api/ips.php?"
				+ "submitdata&t=" + type + "&data=" + strJson + "&d=30&token="
				+ token;
		return url;
	}

	/**
	 * Click handler shared by the nine option rows of one choice question. It records the picked
	 * option number and highlights only that row.
	 */
	class questionCheck implements View.OnClickListener {
		private int index;
		private List<TextView> buttons;

		public questionCheck(int index, List<TextView> buttonA_h) {
			this.index = index;
			this.buttons = buttonA_h;
		}

		@Override
		public void onClick(View v) {
			try {
				System.out.println("点击第" + this.index + "题");
				// Any click on this question's rows marks it answered. A later click on another
				// row replaces the stored value, since put overwrites the key.
				sum[index - 1] = 1;
				switch (v.getId()) {
				case R.id.question_a:
					System.out.println("A");
					choiceResultJson.put("choice" + this.index, 1);
					// Walks all nine rows with a 1-based i. The row whose position equals the
					// picked option gets the border drawable and every other row is made
					// transparent; clicking C gives a border only to buttons.get(2).
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 1) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_b:
					choiceResultJson.put("choice" + this.index, 2);
					System.out.println("B");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 2) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_c:
					choiceResultJson.put("choice" + this.index, 3);
					System.out.println("C");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 3) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_d:
					choiceResultJson.put("choice" + this.index, 4);
					System.out.println("D");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 4) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_e:
					choiceResultJson.put("choice" + this.index, 5);
					System.out.println("E");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 5) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_f:
					choiceResultJson.put("choice" + this.index, 6);
					System.out.println("F");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 6) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_g:
					choiceResultJson.put("choice" + this.index, 7);
					System.out.println("G");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 7) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_h:
					choiceResultJson.put("choice" + this.index, 8);
					System.out.println("H");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 8) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				case R.id.question_i:
					choiceResultJson.put("choice" + this.index, 9);
					System.out.println("I");
					for (int i = 1; i <= buttons.size(); i++) {
						if (i == 9) {
							buttons.get(i - 1).setBackgroundResource(
									R.drawable.button_border);
						} else {
							buttons.get(i - 1).setBackgroundColor(
									getBGColor(cn.net.belmerix.libs.R.color.transparent));
						}
					}
					break;
				// Reached only for a view id other than the nine options; by then sum is already
				// set to 1.
				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Prints the whole choice object after each click, showing every answer recorded so
			// far.
			System.out.println("问卷调查答案：" + choiceResultJson.toString());
		}
	}
}
