/*
 * Screen with a command field, a run button and an image view. Tapping run requests the three
 * media-read permissions; when all are granted it hides the field and button and shows a bitmap
 * drawn off-screen from an inflated layout, otherwise it calls
 * XXPermissions.startPermissionActivity. initializationViews binds the views and click listener
 * before initView prefills the command text.
 */
package com.belvivia.mechanic_alone.mvp.view.maintain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.hjq.permissions.XXPermissions;

/**
 * ARouter resolves this path string to the activity, so it has to match the path callers navigate
 * to.
 */
@Route(path = "/newtain/maintain/X3FFmpegActivity")
public class X3FFmpegActivity extends X3BaseActivity implements View.OnClickListener {
    @Override
    public int getLayoutId() {
        return R.layout.x3_activity_main_ffmpeg;
    }

    EditText et_cmd;
    TextView tv_run;
    ImageView iv_num;

    @Override
    public void initializationViews() {
        super.initializationViews();
        et_cmd = (EditText) getFindView(R.id.et_cmd);
        tv_run = (TextView) getFindView(R.id.tv_run);
        iv_num = (ImageView) getFindView(R.id.iv_num);
        tv_run.setOnClickListener(this);
    }

    @Override
    public void initView() {
        et_cmd.setText("ffmpeg -y -r 0.5 -i /storage/emulated/0/video1/%d.jpg -vf scale=-1:720 -t 30 /storage/emulated/0/video1/p_p_1.mp4");
    }

    private void runCmd() {
        String input = et_cmd.getText().toString();

        String[] command = input.split(" ");
    }

    @Override
    public X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_run) {
            stPermission();
        }
    }

    /**
     * The permissions are passed as raw name strings; the callback's all flag is true only when
     * every requested permission was granted.
     */
    private void stPermission() {
        XXPermissions.with(this)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"})
                .request((permissions, all) -> {
                    // 申请的权限全部允许
                    if (all) {
                        createView(this);
                    } else {
                        XXPermissions.startPermissionActivity(this);
                    }
                });
    }

    /**
     * The layout is inflated with no parent and is never attached to a window, so createBitmap has
     * to measure and lay it out itself before drawing.
     */
    private void createView(Context context) {
        et_cmd.setVisibility(View.GONE);
        tv_run.setVisibility(View.GONE);
        iv_num.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(context).inflate(R.layout.x3_main_export_num_conver, null);
        Bitmap bitmap = createBitmap(view);
        iv_num.setImageBitmap(bitmap);
    }


    /**
     * Inflating with a null root gives the view no layout params, so the 1080 by 1080 fallback is
     * normally used. Example: both specs become EXACTLY 1080, layout places the view at 0,0 to
     * 1080,1080, and the bitmap is 1080 by 1080 in ARGB_8888, four bytes per pixel.
     */
    private Bitmap createBitmap(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // 拿到这个view的布局宽和高
        if (params != null) {
            Log.e("createBitmap", "params.width = " + params.width);
            Log.e("createBitmap", "params.height = " + params.height);
        } else {
            params = new ViewGroup.LayoutParams(1080, 1080);
            Log.e("createBitmap", "2 params.width = " + params.width);
            Log.e("createBitmap", "2 params.height = " + params.height);
        }

        // The fallback params are stored on the view because the specs below read them back
        // through getLayoutParams.
        view.setLayoutParams(params);

        // 通过宽和高，构建一个合适的 MeasureSpec
        int w_spec = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY);

        int h_spec = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY);
        // 调用 measure的方法 来测量宽高
        view.measure(w_spec, h_spec);
        // 通过测量结果，调用layout的方式来设置view的大小
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // getWidth and getHeight are only non-zero after layout, which is why measure and layout
        // come first; Bitmap.createBitmap throws on a zero width or height.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // 在canvas上调用draw()方法来绘制bitmap
        view.draw(canvas);
        return b;
    }
}
