/*
 * Sets up the shared ImagePicker for a single image and opens its grid screen. initData applies
 * the picker settings once. The select row sets the limit again and starts ImageGridActivity for a
 * result tagged REQUEST_CODE_SELECT, and the left row closes the screen.
 */
package com.fy.automaticdialing.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fy.automaticdialing.R;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.zhy.android.percent.support.PercentRelativeLayout;

import wt.library.base.BaseRxActivity;
import wt.library.widget.imagepicker.PicassoImageLoader;

/**
 * 选择头像
 */

public class SelectHeadPicActivity extends BaseRxActivity {

    String headUrl;

    private ImageView iv_pic;
    private PercentRelativeLayout rl_left;
    private PercentRelativeLayout rl_select;

    /**
     * Request code passed to startActivityForResult, so a returning result can be matched to the
     * image grid.
     */
    public static final int REQUEST_CODE_SELECT = 100;                 //Activity返回Code

    private int maxImgCount = 1;            //允许选择图片最大数

    private SelectHeadPicActivity mActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_head_pic);

        initUI();

        initData();

        onClick();

    }

    private void initUI() {

        iv_pic = $(R.id.iv_pic);
        rl_left = $(R.id.rl_left);
        rl_select = $(R.id.rl_select);

    }

    private void initData() {

        initImagePicker();

    }

    private void onClick() {

        rl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ImagePicker.getInstance returns shared settings, so the limit of one is applied
                // again just before the grid opens rather than relying on the earlier value.
                ImagePicker.getInstance().setSelectLimit(maxImgCount);

                startActivityForResult(ImageGridActivity.class, null, REQUEST_CODE_SELECT);
            }
        });

    }

    /**
     * 初始化Image Picker
     */
    private void initImagePicker() {
        // These settings are stored on the singleton, so they stay in effect for later ImagePicker
        // use elsewhere in the app.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        picker.setShowCamera(true);  //显示拍照按钮
        picker.setCrop(false);        //是否允许裁剪（单选才有效）
        picker.setSaveRectangle(true); //是否按矩形区域保存
        picker.setSelectLimit(maxImgCount);    //选中数量限制
        picker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        picker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        picker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        picker.setOutPutX(1000);//保存文件的宽度。单位像素
        picker.setOutPutY(1000);//保存文件的高度。单位像素
    }

}
