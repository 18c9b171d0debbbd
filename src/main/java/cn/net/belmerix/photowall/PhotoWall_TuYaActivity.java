/*
 * Lets the user draw on a chosen photo and then upload the result. init decodes the file named by
 * the path extra, scales it to the screen size and gives it to MyView. Toolbar buttons then clear,
 * undo, change the brush size or colour, or toggle the right-hand panel. Confirming writes
 * myview's image under MConfig.PhotoWallPath with a timestamp name, starts an upload to the
 * server's api/ips.php carrying a token and the stored sync timestamp, and closes the activity.
 * The filename field links the save step to uploadFile, so it must be set first.
 */
package cn.net.belmerix.photowall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.belmerix.expo.constant.Variable;
import cn.net.belmerix.expo.db.MyDatabase;
import cn.net.belmerix.expo.db.ServerBean;
import cn.net.belmerix.museum.ui.ParentActivity;
import cn.net.belmerix.util.MConfig;
import cn.net.belmerix.wuhan.museum.R;
import cn.net.belmerix.wuhan.uitl.UpLoadPhotoAsync;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PhotoWall_TuYaActivity extends ParentActivity implements View.OnClickListener {

    private MyView myview;

    private LinearLayout rightLinear;
    private ImageView image;
    private Intent intent;
    private String path;
    /**
     * True while rightLinear is shown; button6 flips it.
     */
    private Boolean isshow = false;
    private Boolean isSave = false;
    /**
     * Name of the last saved image, set in the confirm handler and read by uploadFile to rebuild
     * the file path.
     */
    private String filename;

    private ImageView button1, button2, button3, button4, button5, button6;
    private Animation translateAnimation, translateAnimation2;
    private Button queren;

    private SQLiteDatabase db;

    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_tuya);
        // 实例化SharedPreferences对象（第一步）
        sp = getSharedPreferences("sp", MODE_PRIVATE);
        initAnimation();
        initid();
        // init uses myview, which initid looks up, so it must run after initid.
        init();


    }

    private void initAnimation() {
        translateAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_tuya);
        translateAnimation2 = AnimationUtils.loadAnimation(this, R.anim.photo_tuya2);
    }

    private void initid() {

        RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.title_bg);
        title_bg.setBackgroundColor(Color.GRAY);
        title_bg.getBackground().setAlpha(150);

        findViewById(R.id.titleimage).setVisibility(View.GONE);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setVisibility(View.VISIBLE);
        title_text.setText("照片墙");

        rightLinear = (LinearLayout) findViewById(R.id.rightLinear);
        myview = (MyView) findViewById(R.id.handwriteview);

        button1 = (ImageView) findViewById(R.id.button1);
        button2 = (ImageView) findViewById(R.id.button2);
        button3 = (ImageView) findViewById(R.id.button3);
        // button3 is hidden and has no case in onClick, so a click on it does nothing.
        button3.setVisibility(View.GONE);

        button4 = (ImageView) findViewById(R.id.button4);
        button5 = (ImageView) findViewById(R.id.button5);
        button6 = (ImageView) findViewById(R.id.button6);

        queren = (Button) findViewById(R.id.queren);

        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);

        queren.setOnClickListener(this);
        queren.setVisibility(View.VISIBLE);

        // Each button gets a target width of a sixth of the screen (a fifth for button6), with the
        // pair 128, 159.
        resetImageSize(button3, Variable.ScreenWidth / 6, 128, 159);
        resetImageSize(button4, Variable.ScreenWidth / 6, 128, 159);
        resetImageSize(button5, Variable.ScreenWidth / 6, 128, 159);
        resetImageSize(button6, Variable.ScreenWidth / 5, 128, 159);
    }

    private void init() {

        intent = getIntent();
        path = intent.getStringExtra("path");
        System.out.println("PhotoWall_TuYaActivity路径：" + path);

        // The mutable ARGB_8888 copy can be drawn on; createScaledBitmap then stretches it to
        // exactly ScreenWidth by ScreenHeight, ignoring the aspect ratio, with filtering off.
        Bitmap bitmap = BitmapFactory.decodeFile(path).copy(
                Bitmap.Config.ARGB_8888, true);
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,
                Variable.ScreenWidth, Variable.ScreenHeight, false);

        // The original bitmap must be set before setDrawnBitmap reads it back through
        // getOriginalBitmap.
        myview.setOriginalBitmap(resizeBitmap);
        myview.setDrawnBitmap(myview.getOriginalBitmap());
        myview.invalidate();
        System.out.println("图片宽："
                + myview.getOriginalBitmap().getWidth() + "图片高："
                + myview.getOriginalBitmap().getHeight());
        myview.clear();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                myview.clear();
                break;
            case R.id.button2:
                myview.undo();
                break;

            case R.id.button4:
                System.out.println("画笔粗细");
                paintSizeDialog();
                break;
            case R.id.button5:
                ColorPickerDialog dialog = new ColorPickerDialog(this, "picker a color",
                        new ColorPickerDialog.OnColorChangedListener() {
                            @Override
                            public void colorChanged(int color) {
                                myview.paintsetcolor(color);
                            }
                        });
                dialog.show();
                break;
            case R.id.button6:
                // The panel slides in with translateAnimation when opened, but it is hidden at
                // once without translateAnimation2.
                if (!isshow) {
                    rightLinear.startAnimation(translateAnimation);
                    rightLinear.setVisibility(View.VISIBLE);
                    isshow = true;
                } else {
                    rightLinear.setVisibility(View.GONE);
                    isshow = false;
                }
                break;
            case R.id.queren:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("确认将照片上传，审核通过后将出现在照片墙？");
                builder.setTitle("提示");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                try {
                                    // filename must be assigned before uploadFile runs, because
                                    // that method rebuilds the same path from it. An IOException
                                    // while saving skips both the upload and finish, which leaves
                                    // the user on this screen.
                                    filename = getPhotoFileName();
                                    saveMyBitmap(MConfig.PhotoWallPath + filename, myview.saveImage(), 100);
                                    isSave = true;
                                    uploadFile();
                                    finish();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();

                break;
        }
    }

    /**
     * 上传函数，在单击确认上传后调用后台程序
     */
    private void uploadFile() {
        ServerBean serverBean = new ServerBean();

        String timestampupdate = "";
        //获得timestampupdate ，以便和服务器同步
        db = MyDatabase.getInstance(this);
        String sql = "select * from server";
        Cursor cursor = db.rawQuery(sql, null);
        // Only the first row of the server table is read, because the loop body breaks after one
        // pass. With no rows, timestampupdate stays empty and the URL ends in timestamp=.
        if (cursor.getCount() > 0) {
            while (cursor.moveToFirst()) {
                timestampupdate = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow("timestampupdate"));
                break;
            }
        }
        cursor.close();
        // A missing token falls back to "x".
        String token = sp.getString("token", "x");
        //上传链接
        String url = MConfig.Server + "api/ips.php?token=" + token + "&timestamp=" + timestampupdate;
        // The logged URL leaves out the token.
        System.out.println("上传链接：" + MConfig.Server + "api/ips.php?timestamp=" + timestampupdate);

        // 上传图片数据
        Map<String, File> files = new HashMap<String, File>();
        System.out.println("文件路劲：" + MConfig.PhotoWallPath + filename);
        File file = new File(MConfig.PhotoWallPath + filename);
        // The image is sent under the form field name photo, with uploadphoto=1 as the only other
        // parameter.
        files.put("photo", file);

        // 上传其它数据
        Map<String, String> params = new HashMap<String, String>();
        params.put("uploadphoto", "1");

        UpLoadPhotoAsync upload = new UpLoadPhotoAsync(this,url, params, files);
        upload.execute();

    }

    //画笔粗细
    protected void paintSizeDialog() {
        // Items "1" to "10" map to size which+1, so picking "4" (index 3) sets size 4.
        new AlertDialog.Builder(this).setTitle("画笔大小选择：")
                .setItems(new String[] { "1", "2", "3", "4", "5" , "6", "7" , "8" , "9" , "10"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // The handler sets the mShowing field declared on the dialog's
                                    // superclass to true by reflection. If the field lookup
                                    // throws, the exception is printed, and paintsetsize is
                                    // skipped because it comes after the lookup.
                                    Field field = dialog.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    myview.paintsetsize((which+1));
                                    field.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                .setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // Here the field is set before paintsetsize, so a failing
                                    // lookup skips the size change in this handler too.
                                    Field field = dialog.getClass()
                                            .getSuperclass()
                                            .getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                    myview.paintsetsize((which+1));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Builds IMG_, the date and the time to the second, and .jpg, the same scheme
     * PhotoWallActivity uses.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

}
