/*
 * Shows a horizontally scrolling photo wall built from the rows of the local photowall table.
 * Thumbnails are rotated, spread round-robin across three rows, and loaded ten at a time whenever
 * the user drags to the right edge. On first launch a guide overlay is shown, and the wall is
 * filled only after that overlay is closed. A slide-in bottom panel offers taking a photo or
 * picking one from the gallery, and a readable result is handed to PhotoWall_TuYaActivity. The
 * loader, the touch listener and the click handlers share the bean list, the current page and the
 * next row index.
 */
package cn.net.belmerix.photowall;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.DBSearch;
import cn.net.belmerix.expo.db.PhotoWallBean;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 照片墙。
 */
public class PhotoWallActivity extends ParentActivity implements View.OnClickListener {


    private HorizontalScrollView myHorizontalScrollView;
    private LinearLayout myLinearLayout1, myLinearLayout2, myLinearLayout3;
    private Button huanyipi, paizhao, xuanze, quxiao;


    private LinearLayout bottomlinear;//底部layout

    private ImageView title_photo, xx;//选照片
    private ImageView title_back;
    private ImageView FirstImage_hint;//引导页
    private FrameLayout FirstImage_hint_parent;


    /**
     * Every thumbnail made by addBitMapToImage is appended here, across all loaded pages.
     */
    private List<ImageView> views;//存放数据库中的全部照片


    private Animation translateAnimation, translateAnimation2;
    /**
     * True while the bottom panel is shown; title_photo, quxiao and the back key all read or reset
     * it, so the toggle and the back key stay in step.
     */
    private Boolean isshowBottom = false;


    private String photopath;
    /**
     * Request code for the camera intent; the gallery pick uses 0, and onActivityResult tells the
     * two apart by these values.
     */
    private static final int CAMERA_RESULT = 888;

    private String mPhotoPath;
    private DBSearch dbSearch;
    /**
     * Rows of the photowall table in the order DBSearch returns them; a thumbnail's tag is its
     * index in this list.
     */
    private List<PhotoWallBean> photowallBeans;
    private int x = 0;
    private int[] point_x = new int[20];
    /**
     * Row (0, 1 or 2) that the next thumbnail goes into; it keeps its value between pages, so a
     * new page continues the cycle where the last one stopped.
     */
    private int y = 0;
    private int[] point_y = new int[20];

    /**
     * 1-based page of count items; page p covers list indexes (p-1)*count up to p*count-1.
     */
    private int current_page = 1;
    private int count = 10;
    /**
     * Time of the last page load, compared with endttime to allow at most one load every 5
     * seconds; it starts when the activity object is built, so reaching the end within the first 5
     * seconds loads nothing.
     */
    private Long starttime = System.currentTimeMillis();
    private Long endttime = 0l;
    private TextView noNums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photowall);
        initid();
        initAnimation();
    }

    /**
     * 从数据库中读取图片id设置到照片墙
     *
     */
    private void initBimaps() {
        // The empty list is replaced by the query result on the next line.
        photowallBeans = new ArrayList<PhotoWallBean>();
        dbSearch = new DBSearch(this);
        String sql = "select * from photowall";
        photowallBeans = dbSearch.getPhotoWallBeans(sql);

        for (PhotoWallBean pwb : photowallBeans) {
            Log.e(TAG, "size:" + photowallBeans.size() + "   photoid:" + pwb.getPhotoid() + "  imageid:" + pwb.getImageid());
        }
        // An empty table shows the noNums text; addImage then adds nothing because its loop bound
        // is 0.
        if (photowallBeans.size() <= 0) {
            noNums.setVisibility(View.VISIBLE);
        }
        addImage(current_page, count);

    }

    /**
     * 加载图片
     *
     * @param page
     * @param pageSize
     */
    private void addImage(int page, int pageSize) {
        // The bounds come from the current_page and count fields, which both callers also pass as
        // arguments; the loop variable x shadows the field of the same name. With 25 beans, page 1
        // adds indexes 0..9, page 2 adds 10..19 and page 3 stops at 24 on the size bound. With y
        // starting at 0, indexes 0, 1, 2, 3 go to rows 0, 1, 2, 0; after 10 items y is 1, so index
        // 10 starts in row 1.
        for (int x = (current_page - 1) * count; x < current_page * count && x < photowallBeans.size(); x++) {
            addBitMapToImage(photowallBeans.get(x).getImageid(), y, x);
            y++;
            if (y > 2) {
                y = 0;
            }
        }

    }

    /**
     * 添加图片
     *
     * @param imageid
     */
    private void addBitMapToImage(int imageid, final int row, final int index) {
        ImageView imageView = new ImageView(PhotoWallActivity.this);


        //生成旋转的矩阵
        Matrix matrix = new Matrix();
        //生成一个-45到45的角度
        int MyRotate = (int) (Math.random()*90-45);
        // Math.random() is in [0,1), so the value before the cast lies in [-45,45); the int cast
        // truncates toward zero, giving -45 to 44, with 0 covering the whole range from -1 to 1.
        System.out.println("旋转的角度"+MyRotate);
         matrix.setRotate(MyRotate);

        // loadImageSrc_height gets the image id as a string, a height of a third of the screen
        // minus 10 (630 on a 1920-pixel-high screen) and the rotation matrix.
        loadImageSrc_height(imageView, imageid + "", Variable.ScreenHeight / 3 - 10, matrix);
        // The tag is the bean index rather than the image id, so the click listener looks the bean
        // up again in photowallBeans.
        imageView.setTag(index);
        views.add(imageView);

        // row comes from addImage's cycling y, so it is always 0, 1 or 2.
        if (row == 0) {
            myLinearLayout1.addView(imageView);
        } else  if(row == 1){
            myLinearLayout2.addView(imageView);
        } else if (row == 2) {
            myLinearLayout3.addView(imageView);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoWallActivity.this, PhotoViewer.class);
                // The viewer receives a path built from imagedownloadPath, the userImage/ folder,
                // the image id and a .png suffix.
                intent.putExtra("imageid", Variable.imagedownloadPath + "userImage/"
                        + photowallBeans.get((Integer) v.getTag()).getImageid() + ".png");
                startActivity(intent);
            }
        });


    }


    /**
     * 生命周期
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 动画
     */
    private void initAnimation() {
        translateAnimation = AnimationUtils.loadAnimation(this, R.anim.photo1);
        translateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.photo2);
    }

    /**
     * 初始化适配
     */
    private void initid() {

        noNums = (TextView) findViewById(R.id.noNums);
        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(Color.GRAY);
        title_bg.getBackground().setAlpha(150);


        views = new ArrayList<ImageView>();

        huanyipi = (Button) findViewById(R.id.huanyipi);

        findViewById(R.id.titleimage).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("照片墙");


        title_photo = (ImageView) findViewById(R.id.title_photo);
        title_photo.setVisibility(View.VISIBLE);
        title_photo.setOnClickListener(this);

        huanyipi.setOnClickListener(this);

        paizhao = (Button) findViewById(R.id.paizhao);
        xuanze = (Button) findViewById(R.id.xuanze);
        quxiao = (Button) findViewById(R.id.quxiao);
        bottomlinear = (LinearLayout) findViewById(R.id.bottomlinear);
        paizhao.setOnClickListener(this);
        xuanze.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        bottomlinear.setOnClickListener(this);

        myLinearLayout1 = (LinearLayout) findViewById(R.id.myLinearLayout1);
        myLinearLayout2 = (LinearLayout) findViewById(R.id.myLinearLayout2);
        myLinearLayout3 = (LinearLayout) findViewById(R.id.myLinearLayout3);

        myHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        myHorizontalScrollView.setOnTouchListener(new TouchListenerImpl());

        FirstImage_hint_parent = (FrameLayout) findViewById(R.id.FirstImage_hint_parent);
        FirstImage_hint = (ImageView) findViewById(R.id.FirstImage_hint);
        resetImageSize(FirstImage_hint, Variable.ScreenWidth, 480, 746);

        title_back = (ImageView) findViewById(R.id.title_back);
        xx = (ImageView) findViewById(R.id.xx);
        xx.setOnClickListener(this);
        title_back.setOnClickListener(this);


        //判断是否是第一次加载,不是第一次加载
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        // The flag defaults to true when absent and is written false at once, so the guide shows
        // on one launch only. While the guide is visible the title photo and back buttons are
        // disabled, and the wall stays empty until xx is clicked.
        if (sp.getBoolean("photowall_first", true)) {
            System.out.println("第一次");
            FirstImage_hint_parent.setVisibility(View.VISIBLE);
            sp.edit().putBoolean("photowall_first", false).commit();
            title_photo.setEnabled(false);
            title_back.setEnabled(false);

        } else {
            System.out.println("第N次");
            FirstImage_hint_parent.setVisibility(View.GONE);
            initBimaps();
        }
    }

    /**
     * 按钮监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paizhao://拍照
                try {
                    // The camera is told to write to photopath, and onActivityResult later decodes
                    // that same path; mPhotoPath is set alongside but is not passed to the camera.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    String name = getPhotoFileName();
                    mPhotoPath = MConfig.PhotoWallPath + name;//本地全路径
                    photopath = "mnt/sdcard/DCIM/Camera/" + name;//的到本地路径
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photopath)));
                    startActivityForResult(intent, CAMERA_RESULT);
                } catch (Exception e) {
                }
                // quxiao runs after the camera is started so that the panel is closed when the
                // user comes back; the gallery branch does the same.
                quxiao();
                break;

            case R.id.xuanze://选择
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 0);
                quxiao();
                break;
            case R.id.quxiao:
                quxiao();
                break;
            case R.id.xx:
                // Closing the guide re-enables the title buttons and loads the wall, which the
                // first-launch branch of initid skipped.
                FirstImage_hint_parent.setVisibility(View.GONE);
                title_photo.setEnabled(true);
                title_back.setEnabled(true);
                initBimaps();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_photo:
                // Opening the panel also hides the huanyipi button; the closing branch does not
                // show it again.
                if (!isshowBottom) {
                    bottomlinear.setVisibility(View.VISIBLE);
                    bottomlinear.startAnimation(translateAnimation);
                    isshowBottom = true;
                    huanyipi.setVisibility(View.GONE);
                } else {
                    bottomlinear.setVisibility(View.GONE);
                    bottomlinear.startAnimation(translateAnimation2);
                    isshowBottom = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the bottom panel with the exit animation and clears isshowBottom, the same steps as
     * the closing branch of title_photo and the back key.
     */
    private void quxiao() {
        bottomlinear.setVisibility(View.GONE);
        bottomlinear.startAnimation(translateAnimation2);
        isshowBottom = false;
    }

    /**
     * 获得拍照图片存放路径
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; after a cancelled capture no file exists at photopath,
        // decodeFile returns null and nothing is opened.
        if (requestCode == CAMERA_RESULT) {
            Bitmap bitmap = BitmapFactory.decodeFile(photopath, null);
            if (bitmap != null) {
                Intent intent2 = new Intent(PhotoWallActivity.this, PhotoWall_TuYaActivity.class);
                intent2.putExtra("path", photopath);
                startActivity(intent2);
            }
        } else if (requestCode == 0) {
            // If the pick is cancelled, data is null and the resulting NullPointerException is
            // caught and printed below.
            try {
                System.out.println("DATA:" + data.toString());
                Uri selectedImage = data.getData();
                // The MediaStore DATA column holds the file path, which PhotoWall_TuYaActivity
                // then decodes directly.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                Bitmap bitmap_1 = BitmapFactory.decodeFile(picturePath);
                System.out.println("照片路径：" + picturePath);

                Intent intent2 = new Intent(PhotoWallActivity.this, PhotoWall_TuYaActivity.class);
                intent2.putExtra("path", picturePath);
                startActivity(intent2);

            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Builds IMG_, the date and the time to the second, and .jpg; two calls within the same second
     * return the same name.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open panel and finishes the activity only when the panel is already
        // closed; in both cases the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isshowBottom) {
                finish();
                return true;
            }
            if (isshowBottom) {
                bottomlinear.setVisibility(View.GONE);
                bottomlinear.startAnimation(translateAnimation2);
                isshowBottom = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Watches drags on the scroll view and loads the next page once the right end is reached.
     */
    private class TouchListenerImpl implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    int scrollX = view.getScrollX();

                    int width = view.getWidth();
                    int scrollViewMeasuredwidth = myHorizontalScrollView.getChildAt(0).getMeasuredWidth();
                    if (scrollX == 0) {
                        System.out.println("滑动到了顶端 view.getScrollX()=" + scrollX);
                    }
                    // The end is reached when the left scroll offset plus the visible width equals
                    // the content width, that is, when the last pixel column is on screen.
                    if ((scrollX + width) == scrollViewMeasuredwidth) {

                        endttime = System.currentTimeMillis();
                        System.out.println("滑动到了底部 scrollViewMeasuredwidth=" + scrollViewMeasuredwidth);

                        System.out.println(current_page + "---" + count);
                        // 滑到末尾时最多每5秒加载一页
                        if (endttime - starttime >= 5000) {
                            // More items remain while page*count is below the list size; with 20
                            // beans, page 2 gives 20 < 20, which is false, so the end toast
                            // appears.
                            if ((current_page) * count < photowallBeans.size()) {
                                current_page++;
                                Toast.makeText(PhotoWallActivity.this, "玩命加载中...", Toast.LENGTH_SHORT).show();
                                addImage(current_page, count);
                            } else {
                                Toast.makeText(PhotoWallActivity.this, "后面没内容了...", Toast.LENGTH_SHORT).show();
                            }

                            // The timer resets whether or not a page was added, so the end toast
                            // is throttled to once every 5 seconds as well.
                            starttime = endttime;

                        }

                    }

                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the HorizontalScrollView, so scrolling still
            // works.
            return false;
        }
    }

}
