/*
 * Runs the museum home screen: a background picture that changes and animates on a repeating
 * Handler timer, a set of turnplate menus shown in one LinearLayout, a month calendar and a
 * first-use guide. init wires everything once from onCreate. After that, handlerRun reposts itself
 * every 10250 ms and reads nums and menuclick, the same two fields that onClick and onKeyDown
 * change when the turnplate layout is shown or hidden. onPointTouch receives the main turnplate's
 * choices and either opens another activity or replaces the layout's content with a sub-turnplate.
 * onDestroy removes the pending runnable so the timer stops.
 */
package cn.net.belmerix.museum.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.utils.Blur;
import cn.net.belmerix.expo.utils.DensityUtil;
import cn.net.belmerix.myviews.APPManageTurnplateView;
import cn.net.belmerix.myviews.ChildTurnplateView;
import cn.net.belmerix.myviews.GameTurnplateView;
import cn.net.belmerix.myviews.HudongTurnplateView;
import cn.net.belmerix.myviews.MyCalendarView;
import cn.net.belmerix.myviews.TurnplateView;
import cn.net.belmerix.myviews.TurnplateView_More;
import cn.net.belmerix.wuhan.museum.R;

import java.util.Date;

public class HomeActivity extends ParentActivity implements View.OnClickListener,
        TurnplateView.OnTurnplateListener {
    private TurnplateView view;// 主转盘
    private HudongTurnplateView view_hudong;// 互动转盘
    private ChildTurnplateView view_child;// 儿童体验
    private GameTurnplateView view_game;// 游戏转盘
    private TurnplateView_More view_more;// 更多转盘
    private APPManageTurnplateView view_AppManage;// 应用管理转盘
    private LinearLayout home_LinearLayout;// 转盘布局
    private Animation animation, animation_black, animation_bgimage,
            animation_menu;// 缩放动画（也可自定义）

    private ImageButton title_menu, title_menu2;// 菜单按钮
    /**
     * Decides which picture set the background uses: while true, the blurred copies in bitmaps;
     * while false, the plain drawables. Every place that flips it also swaps the current image to
     * match.
     */
    private Boolean menuclick = false;// true:表示已点显示转盘，false:表示未点显示点盘
    // 背景图片轮换
    private ImageView home_bg;
    /**
     * Counts background changes. nums % 4 picks the animation and nums % 6 picks the picture, so
     * the two cycles line up again after 12 changes.
     */
    private int nums = 0;
    private handlerRun myrun;
    private Handler handler;
    private int[] home_showImages = new int[]{R.drawable.home_show1, R.drawable.home_show2,
            R.drawable.home_show3, R.drawable.home_show4, R.drawable.home_show5, R.drawable.home_show6};
    /**
     * Holds blurred copies of home_showImages in the same order, so index i in either array is the
     * same picture.
     */
    private Bitmap[] bitmaps = new Bitmap[6];
    /**
     * Static, so its value is shared by every HomeActivity instance. onPointTouch sets it when it
     * swaps in a sub-turnplate, and case 3 checks it.
     */
    public static Boolean is_child = false;

    private LinearLayout home_first;// 首次使用时显示的引导布局
    private SharedPreferences.Editor editor;
    // 月历
    private MyCalendarView calendar;
    private ImageView left, right;
    private TextView month;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeui);
        init();
    }

    private void init() {
        home_first = (LinearLayout) findViewById(R.id.home_first);// 首次使用时显示的引导布局
        title_menu2 = (ImageButton) findViewById(R.id.title_menu2);

        sp = getSharedPreferences("sp", MODE_PRIVATE);
        editor = sp.edit();
        // A missing "first" key reads as false, so on a fresh install the guide layout stays
        // visible and only its button gets a listener. onClick later stores true, and from the
        // next start the guide is hidden at once.
        if (!sp.getBoolean("first", false)) {
            System.out.println("第一次");
            title_menu2.setOnClickListener(this);
        } else {
            System.out.println("老用户");
            home_first.setVisibility(View.GONE);
        }

        handler = new Handler();
        myrun = new handlerRun();

        animation_bgimage = AnimationUtils.loadAnimation(this, R.anim.fangda_home);
        animation = AnimationUtils.loadAnimation(this, R.anim.fangda);
        animation_black = AnimationUtils.loadAnimation(this, R.anim.suoxiao);
        animation_menu = AnimationUtils.loadAnimation(this, R.anim.menu_rotate);

        findViewById(R.id.title_back).setVisibility(View.GONE);

        findViewById(R.id.title_menu).setVisibility(View.VISIBLE);
        // 轮换背景图片的控件
        home_bg = (ImageView) findViewById(R.id.home_bg);

        // post queues the runnable on this thread's message queue, so it first runs after onCreate
        // returns, by which time the loop below has filled bitmaps.
        handler.post(myrun);

        home_LinearLayout = (LinearLayout) findViewById(R.id.home_LinearLayout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // Every turnplate gets the same three numbers: half the screen width, half of the screen
        // height less 90 dp, and 200. For example, on a 1080 x 1920 screen where DipToPixels gives
        // 270, they are 540, 825 and 200.
        view = new TurnplateView(getApplicationContext(), width / 2,
                (height - DensityUtil.DipToPixels(this, 90)) / 2, 200);
        view.setOnTurnplateListener(this);
        home_LinearLayout.addView(view);

        // The sub-turnplates are built up front but not added to the layout. Each receives the
        // layout, the main turnplate and the zoom animation, and onPointTouch later swaps them in.
        view_AppManage = new APPManageTurnplateView(this, width / 2,
                (height - DensityUtil.DipToPixels(this, 90)) / 2, 200,
                home_LinearLayout, view, animation);
        // 实例化view控件
        view_child = new ChildTurnplateView(getApplicationContext(),
                width / 2, (height - DensityUtil.DipToPixels(this, 90)) / 2,
                200, home_LinearLayout, view, animation);
        view_more = new TurnplateView_More(getApplicationContext(), width / 2,
                (height - DensityUtil.DipToPixels(this, 90)) / 2, 200,
                home_LinearLayout, view, view_AppManage, animation);
        view_game = new GameTurnplateView(getApplicationContext(), width / 2,
                (height - DensityUtil.DipToPixels(this, 90)) / 2, 200,
                home_LinearLayout, view, animation);
        view_hudong = new HudongTurnplateView(getApplicationContext(),
                width / 2, (height - DensityUtil.DipToPixels(this, 90)) / 2,
                200, home_LinearLayout, view, animation, view_game);
        view_game.setMenu(view_hudong);

        // 菜单按钮

        title_menu = (ImageButton) findViewById(R.id.title_menu);
        title_menu.setOnClickListener(this);
        // 读取背景 并模糊
        for (int i = 0; i < 6; i++) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), home_showImages[i]);
            bitmaps[i] = Blur.fastblur(this, bitmap, 25);
        }

        // 月历
        left = (ImageView) findViewById(R.id.left);
        right = (ImageView) findViewById(R.id.right);
        month = (TextView) findViewById(R.id.moth);
        calendar = (MyCalendarView) findViewById(R.id.home_calendarView);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        calendar.setOnItemClickListener(new MyCalendarView.OnItemClickListener() {

            @Override
            public void OnItemClick(Date date) {
            }
        });

        // Shows the calendar's starting year and month. The left and right buttons replace this
        // text with what clickLeftMonth or clickRightMonth return.
        month.setText(calendar.getYearAndmonth());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The guide button opens the turnplates the same way title_menu does, then hides the
            // guide and commits "first" as true so it is not shown again.
            case R.id.title_menu2:
                home_LinearLayout.startAnimation(animation);
                home_LinearLayout.setVisibility(View.VISIBLE);
                home_bg.setImageBitmap(bitmaps[nums % 6]);
                menuclick = true;
                home_first.setVisibility(View.GONE);
                editor.putBoolean("first", true).commit();
                break;
            case R.id.left:
                month.setText(calendar.clickLeftMonth());
                break;
            case R.id.right:
                month.setText(calendar.clickRightMonth());
                break;
            case R.id.title_menu:
                // 主类中响应监听事件
                title_menu.startAnimation(animation_menu);
                // Toggles the turnplates. When hidden, the layout zooms in and the background
                // switches to its blurred copy. When shown, the layout shrinks out, the plain
                // picture returns and menuclick is cleared.
                if (!menuclick) {
                    home_LinearLayout.startAnimation(animation);
                    home_LinearLayout.setVisibility(View.VISIBLE);

                    home_bg.setImageBitmap(bitmaps[nums % 6]);
                    menuclick = true;

                } else {
                    home_LinearLayout.startAnimation(animation_black);
                    home_LinearLayout.setVisibility(View.GONE);

                    home_bg.setImageResource(home_showImages[nums % 6]);
                    menuclick = false;
                }
                break;

            default:
                break;
        }
    }

    // 转盘菜单点击回调
    @Override
    public void onPointTouch(int flag) {
        // Flags 0, 1 and 5 start other activities and leave this screen as it is. Flags 2, 3 and 4
        // clear the turnplate layout, add the matching sub-turnplate, replay the zoom animation
        // and set is_child. Any other flag does nothing.
        switch (flag) {
            case 0:
                System.out.println("Home点击圆盘菜单:最新资讯");
                startActivity(new Intent(this, NewActivity.class));
                break;
            case 1:
                System.out.println("Home点击圆盘菜单:文物查询");
                startActivity(new Intent(this, SerachActivity.class));
                break;
            case 2:
                System.out.println("Home点击圆盘菜单:更多");
                home_LinearLayout.removeAllViews();
                home_LinearLayout.addView(view_more);
                home_LinearLayout.startAnimation(animation);
                is_child = true;
                break;
            case 3:
                // Only swaps in the child turnplate while is_child is not true, so after any
                // sub-turnplate has been shown through case 2, 3 or 4, this flag has no effect
                // until is_child is false again.
                if (flag == 3 && is_child != true) {

                    home_LinearLayout.removeAllViews();
                    home_LinearLayout.addView(view_child);
                    home_LinearLayout.startAnimation(animation);
                    is_child = true;
                }
                break;
            case 4:
                System.out.println("Home点击圆盘菜单:互动");
                home_LinearLayout.removeAllViews();
                home_LinearLayout.addView(view_hudong);
                home_LinearLayout.startAnimation(animation);

                is_child = true;

                break;
            case 5:
                System.out.println("Home点击圆盘菜单:畅游博物馆");
                startActivity(new Intent(this, PlayMuseumActivity.class));
                break;
        }
    }

    /**
     * 动画监听类
     *
     */
    class myAnimationLister implements Animation.AnimationListener {

        /**
         * Chains a second animation: when the movement animation on the background ends, home_bg
         * starts the fadeout animation.
         */
        @Override
        public void onAnimationEnd(Animation anim) {
            home_bg.startAnimation(fadeout);
        }

        @Override
        public void onAnimationRepeat(Animation anim) {
        }

        @Override
        public void onAnimationStart(Animation anim) {
        }
    }

    /**
     * 轮换背景图片
     *
     */
    class handlerRun implements Runnable {

        @Override
        public void run() {
            // Picks one of four animations by nums % 4 and gives it a fresh listener, so its end
            // starts the fade. For example, nums 5 gives 1, which selects animation_zuoxia.
            if ((nums) % 4 == 0) {
                home_bg.startAnimation(animation_youshang);
                animation_youshang
                        .setAnimationListener(new myAnimationLister());
            } else if ((nums) % 4 == 1) {
                animation_zuoxia.setAnimationListener(new myAnimationLister());
                home_bg.startAnimation(animation_zuoxia);

            } else if ((nums) % 4 == 2) {
                animation_zuoshang.setAnimationListener(new myAnimationLister());
                home_bg.startAnimation(animation_zuoshang);
            } else if ((nums) % 4 == 3) {
                animation_youxia.setAnimationListener(new myAnimationLister());
                home_bg.startAnimation(animation_youxia);
            }
            // nums is advanced before the picture is chosen. So the first run (nums 0) plays the
            // first animation and shows picture index 1, and the pictures wrap after 6 runs.
            nums++;
            if (menuclick) {
                home_bg.setImageBitmap(bitmaps[nums % 6]);
            } else {
                home_bg.setImageResource(home_showImages[nums % 6]);
            }

            // Reposts itself, so the loop runs every 10250 ms until onDestroy removes it.
            handler.postDelayed(this, 10250);

        }

    }

    /**
     * 主类中重写返回的点击事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the turnplates showing, Back hides them and restores the plain background, like
            // a second tap on title_menu but without the button animation, and the exit dialog is
            // not shown.
            if (menuclick) {
                home_LinearLayout.startAnimation(animation_black);
                home_LinearLayout.setVisibility(View.GONE);
                home_bg.setImageResource(home_showImages[nums % 6]);
                menuclick = false;

                return false;
            } else {
                // Back waits for the dialog's 确认; it does not reach super.onKeyDown.
                exitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * AlertDialog对于程序业务逻辑是否退出操作
     */
    protected void exitDialog() {
        // Only the confirm button calls finish. Cancelling just closes the dialog, and the
        // activity stays.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the Handler would keep reposting handlerRun after the activity is gone,
        // still touching home_bg.
        handler.removeCallbacks(myrun);

    }

}
