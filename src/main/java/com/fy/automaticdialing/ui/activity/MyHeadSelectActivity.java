/*
 * Lets the user pick a new head image, crop it to a circle and store its path. onCreate binds the
 * views, shows the stored head image and configures the shared ImagePicker. Tapping the image
 * opens ImageGridActivity with request code 100; onActivityResult replaces images and previews the
 * first one. The save button writes that path through DataUtil, so leaving by the back button
 * discards the choice.
 */
package com.fy.automaticdialing.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fy.automaticdialing.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;

import wt.library.base.BaseViewActivity;
import wt.library.utils.DataUtil;
import wt.library.widget.imagepicker.PicassoImageLoader;
import wt.library.widget.picasso.MyPicasso;

/**
 * 我的头像
 */
public class MyHeadSelectActivity extends BaseViewActivity {
    private MyHeadSelectActivity mActivity = this;
    private ImageView iv_head;
    /**
     * Holds the current picker result. It is also handed back to the picker so an earlier choice
     * shows as selected, and only its first entry is previewed or saved.
     */
    ArrayList<ImageItem> images = new ArrayList<ImageItem>(); // 选中的图片
    private ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar(R.color.bg_title_bar_white, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_head_select);
        initUI();
        initData();
        onClick();
    }

    /**
     * 1.获取控件引用
     */
    private void initUI() {
        iv_head = $(R.id.iv_head);
    }

    /**
     * 2.控件初始化
     */
    private void initData() {
        setTitle("我的头像");
        setRightText("保存");
        // An empty stored path shows the default drawable and an existing file is loaded. A path
        // whose file has gone is cleared so later screens fall back to the default, and in that
        // case the image view is left untouched here.
        String headPath = new DataUtil(mActivity).getHeadPath();
        if (TextUtils.isEmpty(headPath)) {
            MyPicasso.inject(R.drawable.icon_head, iv_head, true);
        } else {
            File file = new File(headPath);
            if (file.exists()) {
                MyPicasso.inject(file, iv_head, true);
            } else {
                new DataUtil(mActivity).setHeadPath("");
            }
        }
        initImagePicker();
    }

    /**
     * 3.控件绑定事件
     */
    private void onClick() {
        getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.setStyle(CropImageView.Style.CIRCLE);
                //最小值140dp
                String minCropValue = "140";
                // Converts 140 dp to pixels and doubles it for the crop frame, replacing the 800
                // px set in initImagePicker; at density 3.0 this is 420 px, so the frame is 840 by
                // 840.
                Integer value = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(minCropValue), getResources().getDisplayMetrics());
                imagePicker.setFocusWidth(value * 2);
                imagePicker.setFocusHeight(value * 2);

                Intent intent1 = new Intent(mActivity, ImageGridActivity.class);
                intent1.putExtra(ImageGridActivity.EXTRAS_IMAGES,images);
                // The code 100 must match the check in onActivityResult, or the result is ignored.
                startActivityForResult(intent1, 100);
            }
        });
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves only when a picture was chosen; finish runs either way.
                if (images.size() != 0){
                    DataUtil dataUtil = new DataUtil(mActivity);
                    dataUtil.setHeadPath(images.get(0).path);
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker items result is handled, so any other result code is skipped silently.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                MyPicasso.inject(new File(images.get(0).path), iv_head, true);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initImagePicker() {
        // getInstance returns a shared picker, so these settings stay in place for any later user
        // of it. Single mode with a limit of 1 keeps the result to one cropped image, saved at
        // 1000 by 1000 px.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
