package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3StandInPicture;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shapes the work order's service list for the cart, builds the pieces of the inspection item
 * page (item headings, point containers, photo grids, "last inspection" rows, comment rows,
 * reminders) and runs the page's in-page camera. The screen sets the ids of the point being
 * photographed before it starts the camera; the taken photos come back to it as a
 * {@link CameraBean} carrying those ids.
 */
public class X3AloneLayoutUtils {
    /** Columns of a photo grid. */
    private static final int PHOTO_COLUMNS = 4;
    /** Result code of photos taken with the camera. */
    private static final long RESULT_CAMERA_PHOTOS = 160L;

    /** Taps on the item page's headings. */
    public interface IOnAloneClick {
        /**
         * index is the value given to getParentTitleView when the heading was built.
         */
        void iOnAloneClickTitle(int index);
    }

    /** Gets the photos of a camera session. */
    public interface IOnCameraResult {
        void onCameraResult(CameraBean cameraBean);
    }

    private final Activity activity;
    private IOnAloneClick iOnAloneClick;
    /**
     * Only AI_ASSIST_ANSWER_TYPE changes where photos are written (see takePhoto). Every other
     * type uses the inspection folder.
     */
    private int cameraType = X3Constent.CameraType.DETECTION_CAMERA_TYPE;
    private boolean aiAssistManualAnswer;
    /**
     * These ids are read when Done is tapped, not when the camera opens. Changing them during a
     * session changes that session's result.
     */
    private long picCheckSystemId;
    private long picCheckItemId;
    private long picQuestionDetectionTempletItemId;
    private long picQuestionBaseId;
    private long workBaseId;
    private int voiceDetectionPicPositionInParent;
    /** The camera while it is open. */
    private View cv_view;

    public X3AloneLayoutUtils(Activity activity) {
        this.activity = activity;
    }

    public void setiOnAloneClick(IOnAloneClick iOnAloneClick) {
        this.iOnAloneClick = iOnAloneClick;
    }

    /** What the camera takes photos for (X3Constent.CameraType); decides where they are kept. */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /** In AI-assist manual answering all photos go to one pool, with no per-item minimum. */
    public void setAiAssistManualAnswer(boolean aiAssistManualAnswer) {
        this.aiAssistManualAnswer = aiAssistManualAnswer;
    }

    public void setPicCheckSystemId(long picCheckSystemId) {
        this.picCheckSystemId = picCheckSystemId;
    }

    public void setPicCheckItemId(long picCheckItemId) {
        this.picCheckItemId = picCheckItemId;
    }

    public void setPicQuestionDetectionTempletItemId(long picQuestionDetectionTempletItemId) {
        this.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
    }

    public void setPicQuestionBaseId(long picQuestionBaseId) {
        this.picQuestionBaseId = picQuestionBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    /** Row of the voice inspection list whose photo grid the photos go back to. */
    public void setVoiceDetectionPicPositionInParent(int voiceDetectionPicPositionInParent) {
        this.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
    }

    // ---------------------------------------------------------------- services

    /**
     * The work order's services as the cart keeps them, one entry per service: entries of the
     * same service (the backend may list a service once per point that calls for it) are merged,
     * with all their points and answer options, and entries without a service are left out. The
     * screens read the result as lists of their own service type.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getCurrentServiceList(List<? extends AloneServiceListBean> services) {
        // LinkedHashMap keeps the services in first-seen order. The first bean of each service is
        // kept, and later ones are merged into it.
        Map<String, AloneServiceListBean> bySn = new LinkedHashMap<>();
        for (AloneServiceListBean service : services) {
            String sn = service.getTouchServiceSn();
            // Entries with an empty service sn are dropped.
            if (X3StringUtils.isEmpty(sn)) {
                continue;
            }
            AloneServiceListBean kept = bySn.get(sn);
            if (kept == null) {
                bySn.put(sn, service);
                continue;
            }
            // Merging changes the kept bean in place, so it is the same object that was in the
            // caller's list.
            List<Long> ids = addNew(kept.<Long>getTouchQuestionBaseIdList(), service.<Long>getTouchQuestionBaseIdList());
            kept.setTouchQuestionBaseIdList(ids);
            kept.setTouchQuestionBaseDescriptionList(addNew(kept.getTouchQuestionBaseDescriptionList(),
                    service.getTouchQuestionBaseDescriptionList()));
            // Option pairs are compared by question id and option id, not by equals.
            List<AloneServiceListBean.IdBean> idBeans = kept.getQuestionAndOptionIdVOList() == null
                    ? new ArrayList<>() : new ArrayList<>(kept.getQuestionAndOptionIdVOList());
            if (service.getQuestionAndOptionIdVOList() != null) {
                for (AloneServiceListBean.IdBean idBean : service.getQuestionAndOptionIdVOList()) {
                    if (!containsIdBean(idBeans, idBean)) {
                        idBeans.add(idBean);
                    }
                }
            }
            kept.setQuestionAndOptionIdVOList(idBeans);
        }
        // Unchecked cast: T must be a type the beans really are. A wrong T only fails later, with
        // a ClassCastException where an element is used.
        return (List<T>) new ArrayList<>(bySn.values());
    }

    private static <E> List<E> addNew(List<E> kept, List<E> more) {
        // The result is never null. A null list counts as empty.
        List<E> all = kept == null ? new ArrayList<>() : new ArrayList<>(kept);
        if (more != null) {
            for (E e : more) {
                // Uses equals. First occurrences keep their order, and repeats within more are
                // added once.
                if (!all.contains(e)) {
                    all.add(e);
                }
            }
        }
        return all;
    }

    private static boolean containsIdBean(List<AloneServiceListBean.IdBean> idBeans, AloneServiceListBean.IdBean idBean) {
        for (AloneServiceListBean.IdBean kept : idBeans) {
            if (kept.getQuestionBaseId() == idBean.getQuestionBaseId() && kept.getOptionsId() == idBean.getOptionsId()) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- page pieces

    /** A comment row: the input, its AI and voice actions, the AI and voice progress bars. */
    public View getItemCommentView() {
        return inflate(activity, R.layout.x3_alone_layout_item_comment);
    }

    /** A photo grid with a gap above it. */
    public X3MyRecyclerview getPhotoRecyclerview() {
        return getPhotoRecyclerview(true);
    }

    /** A photo grid of {@value #PHOTO_COLUMNS} columns; gapAbove sets it off from what is above. */
    public X3MyRecyclerview getPhotoRecyclerview(boolean gapAbove) {
        X3MyRecyclerview recyclerView = new X3MyRecyclerview(activity);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, PHOTO_COLUMNS));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without the gap, the grid sits flush with what is above.
        params.topMargin = gapAbove ? dp(10) : 0;
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    /** The one-row photo strip of the simple answer mode. */
    public RecyclerView getSimplePhotoRecyclerview() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        recyclerView.setLayoutParams(params);
        return recyclerView;
    }

    /** A "last inspection" row (its text and icons are set by the page). */
    public View getRecentPic() {
        return inflate(activity, R.layout.x3_alone_layout_recent);
    }

    /** The reminder that photoAmount photos are needed; hidden until the page shows it. */
    public View getHolderTipsView(Context context, int photoAmount) {
        View view = inflate(context, R.layout.x3_alone_layout_holder_tips);
        TextView tips = view.findViewById(R.id.tv_holder_tips);
        tips.setText(context.getString(R.string.x3_alone_holder_tips, photoAmount));
        return view;
    }

    /** The heading of the index-th item, named desc; tapping it is reported to the page. */
    public View getParentTitleView(int index, String desc) {
        View view = inflate(activity, R.layout.x3_alone_layout_parent_title);
        TextView name = view.findViewById(R.id.tv_title_name);
        name.setText(X3StringUtils.getNoNUllStr(desc));
        // The index is fixed when the heading is built and is reported as is.
        view.findViewById(R.id.ll_title).setOnClickListener(v -> {
            if (iOnAloneClick != null) {
                iOnAloneClick.iOnAloneClickTitle(index);
            }
        });
        return view;
    }

    /** The container of all points of one item. */
    public LinearLayout getParentLinearLayout() {
        return verticalLayout(0);
    }

    /** The container of one point (its answer, services, comment). */
    public LinearLayout getPointLinearLayout() {
        return verticalLayout(dp(8));
    }

    /** The band that separates one item from the next. */
    public View getTitleLineView() {
        View line = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(8));
        params.topMargin = dp(16);
        line.setLayoutParams(params);
        line.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_F5F5F7));
        return line;
    }

    /** Inflates a piece with the layout params (margins) it has in a vertical page list. */
    private static View inflate(Context context, int layout) {
        // The throwaway LinearLayout parent turns the layout's layout_* attributes into
        // LinearLayout params. With attach false, the view is not added to it.
        return LayoutInflater.from(context).inflate(layout, new LinearLayout(context), false);
    }

    private LinearLayout verticalLayout(int topMargin) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        layout.setLayoutParams(params);
        return layout;
    }

    private int dp(float value) {
        return X3ScreenUtils.dipToPx(value, activity);
    }

    // ---------------------------------------------------------------- camera

    /**
     * Opens the camera over parent for a check point.
     *
     * @param questionId       the point's question (names the photo files)
     * @param workBaseId       the work order (names the photo files)
     * @param maxCount         photos that may still be taken for the point
     * @param normalResourceUrl the point's picture of a normal state, "" when it has none
     * @param exampleList      the point's example pictures, null when it has none
     * @param recordVideo      whether a video is asked for; this camera takes photos only
     * @param callback         gets the photos when the user is done
     * @param minCount         photos the point needs at least
     * @param fromMobile       whether the point also accepts pictures from the phone's album,
     *                         which is the device's gallery and not part of this camera
     */
    public void startCamera(Activity activity, ViewGroup parent, long questionId, long workBaseId, int maxCount,
                            String normalResourceUrl, List<?> exampleList, boolean recordVideo,
                            IOnCameraResult callback, int minCount, boolean fromMobile) {
        // Example pictures plus one for a normal-state picture. Two examples and a normal url show
        // 3.
        int examples = (exampleList == null ? 0 : exampleList.size())
                + (X3StringUtils.isEmpty(normalResourceUrl) ? 0 : 1);
        // In AI-assist manual answering the minimum is 0, so the camera shows no minimum hint.
        openCamera(activity, parent, questionId, workBaseId, maxCount, examples, callback,
                aiAssistManualAnswer ? 0 : minCount, 0);
    }

    /**
     * Opens the camera over parent for the AI-assist answer pictures; the result carries
     * requestCode so the screen knows what the photos are for.
     */
    public void startCamera(Activity activity, ViewGroup parent, long questionId, long workBaseId, int maxCount,
                            String normalResourceUrl, boolean recordVideo, IOnCameraResult callback,
                            int requestCode) {
        // The AI-assist camera has no minimum, and at most the one normal-state picture is counted
        // as an example.
        openCamera(activity, parent, questionId, workBaseId, maxCount,
                X3StringUtils.isEmpty(normalResourceUrl) ? 0 : 1, callback, 0, requestCode);
    }

    /** The camera while it is open, else null. */
    public View getCv_view() {
        return cv_view;
    }

    /** Closes the camera. */
    public void exitCamera() {
        // Removes the camera from whatever holds it. Calling again when it is closed changes
        // nothing.
        if (cv_view != null && cv_view.getParent() instanceof ViewGroup) {
            ((ViewGroup) cv_view.getParent()).removeView(cv_view);
        }
        cv_view = null;
    }

    /** Closes the camera and lets go of the page. */
    public void onDestory() {
        // Only the heading callback is dropped. The IOnCameraResult of the last session went with
        // its removed view.
        exitCamera();
        iOnAloneClick = null;
    }

    private void openCamera(Activity activity, ViewGroup parent, long questionId, long workBaseId, int maxCount,
                            int exampleCount, IOnCameraResult callback, int minCount, int requestCode) {
        // Only one camera is open at a time. An earlier session closed this way keeps its photo
        // files on disk.
        exitCamera();
        // Whether these photos go to AI fault identification is decided for this session only.
        boolean aiFaultIdentify = X3AloneUtilsHelper.isAiFaultIdentifyEnable();
        // The flag is reset so the next session starts disabled. The value read above goes only
        // into this session's result.
        X3AloneUtilsHelper.setAiFaultIdentifyEnable(false);

        View camera = LayoutInflater.from(activity).inflate(R.layout.x3_alone_layout_camera, parent, false);
        ImageView preview = camera.findViewById(R.id.iv_camera_preview);
        TextView count = camera.findViewById(R.id.tv_camera_count);
        TextView min = camera.findViewById(R.id.tv_camera_min);
        TextView examples = camera.findViewById(R.id.tv_camera_examples);
        if (minCount > 0) {
            min.setVisibility(View.VISIBLE);
            min.setText(activity.getString(R.string.x3_alone_camera_min, minCount));
        }
        if (exampleCount > 0) {
            examples.setVisibility(View.VISIBLE);
            examples.setText(activity.getString(R.string.x3_alone_camera_examples, exampleCount));
        }
        // The photos of this session only. Only the three button handlers below use them.
        List<String> paths = new ArrayList<>();
        count.setText(activity.getString(R.string.x3_alone_camera_count, 0, maxCount));

        camera.findViewById(R.id.tv_camera_shoot).setOnClickListener(v -> {
            // Once maxCount photos are taken, a shot only shows a toast. With a maxCount of 0 no
            // photo can be taken.
            if (paths.size() >= maxCount) {
                X3ToastUtils.showMessage(activity.getString(R.string.x3_alone_camera_full));
                return;
            }
            String path = takePhoto(activity, questionId, workBaseId);
            // A photo that could not be written is not counted.
            if (path == null) {
                return;
            }
            paths.add(path);
            preview.setImageBitmap(BitmapFactory.decodeFile(path));
            count.setText(activity.getString(R.string.x3_alone_camera_count, paths.size(), maxCount));
        });
        camera.findViewById(R.id.tv_camera_done).setOnClickListener(v -> {
            // The camera closes before the callback runs, so the callback may open a new one. With
            // no photos the callback is not called.
            exitCamera();
            if (!paths.isEmpty() && callback != null) {
                callback.onCameraResult(resultOf(paths, requestCode, aiFaultIdentify));
            }
        });
        camera.findViewById(R.id.tv_camera_close).setOnClickListener(v -> {
            // Closing throws the session's photos away.
            for (String path : paths) {
                new File(path).delete();
            }
            exitCamera();
        });

        // Fills the parent, and bringToFront draws it above the page's other children.
        parent.addView(camera, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        camera.bringToFront();
        cv_view = camera;
    }

    /** The session's photos, tagged with the point they were taken for. */
    private CameraBean resultOf(List<String> paths, int requestCode, boolean aiFaultIdentify) {
        Map<String, Boolean> ifPhotoMap = new HashMap<>();
        for (String path : paths) {
            // Every entry is marked as a photo, since this camera takes no video.
            ifPhotoMap.put(path, true);
        }
        CameraBean bean = new CameraBean();
        bean.resultCode = RESULT_CAMERA_PHOTOS;
        // A copy, so the result does not share the session's list.
        bean.cameraData = new ArrayList<>(paths);
        bean.ifPhotoMap = ifPhotoMap;
        bean.requestCode = requestCode;
        bean.picCheckSystemId = picCheckSystemId;
        bean.picCheckItemId = picCheckItemId;
        bean.picQuestionDetectionTempletItemId = picQuestionDetectionTempletItemId;
        bean.questionBaseId = picQuestionBaseId;
        bean.voiceDetectionPicPositionInParent = voiceDetectionPicPositionInParent;
        bean.isAiFaultIdentify = aiFaultIdentify;
        return bean;
    }

    /**
     * Takes one photo into the screen's photo folder and returns its path (null if it could not
     * be written). This device has no camera sensor to read, so the frame is a plain picture;
     * the watermark (item, staff, time) is stamped on it as on a real shot. A picture of one's
     * own named by the setting "camera.picture" is handed back instead when set.
     */
    private String takePhoto(Context context, long questionId, long workBaseId) {
        // AI-assist answers go to the AI folder. All other camera types go to the inspection
        // folder.
        String folder = cameraType == X3Constent.CameraType.AI_ASSIST_ANSWER_TYPE
                ? X3FileUtils.AI_FUNCTION_PATH : X3FileUtils.ALONE_STORAGE_PATH;
        File dir = new File(X3FileUtils.getStoragePath(context, folder));
        File chosen = X3StandInPicture.chosen(dir);
        // A chosen picture is returned as it is: no new file and no watermark.
        if (chosen != null) {
            return chosen.getAbsolutePath();
        }
        // Name example: work order 12 and question 34 give "12_34_<millis>.jpg".
        File file = new File(dir,
                workBaseId + "_" + questionId + "_" + System.currentTimeMillis() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(84, 110, 122));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(26);
        // Watermark lines are drawn from the bottom up. The last line sits at y = 456 and each
        // earlier one 34 px higher, so three lines land at 456, 422 and 388.
        float y = 480 - 24;
        List<String> lines = WaterInfoHelper.getInstance().getWaterLines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            canvas.drawText(lines.get(i), 20, y, paint);
            y -= 34;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            X3LogUtils.e("X3AloneLayoutUtils", "photo not written: " + e.getMessage());
            return null;
        } finally {
            // The bitmap is freed whether or not the file was written. Only the file is used after
            // this.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
