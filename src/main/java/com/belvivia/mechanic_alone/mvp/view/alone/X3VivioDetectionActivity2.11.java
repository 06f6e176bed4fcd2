package com.belvivia.mechanic_alone.mvp.view.alone;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_alone.mvp.contract.alone.X3VoiceDetectionContract;
import com.belvivia.mechanic_alone.mvp.presenter.alone.X3VivioDetectionPresenterNew;
import com.belvivia.mechanic_alone.widget.X3BottomAloneStatusDialog;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.alone.voicedetection.X3VivioDetectionSystemPointAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3AlonePassDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundImageView;
import java.util.List;

@Route(path = "/alone/info/X3ViVioDetectionActivity")
public class X3VivioDetectionActivity2 extends X3BaseActivity<X3VivioDetectionPresenterNew>
        implements X3VoiceDetectionContract.View,
        X3AloneLayoutUtils.IOnAloneClick,
        X3CameraNewAdapter.IOnItemCameraClick,
        X3BottomAloneStatusDialog.IOnClickJump,
        X3MemberButtonView.IOnClickAffirm,
        X3AlonePassDialog.IBtnClick,
        View.OnFocusChangeListener,
        X3CameraNewAdapter.OnAiAssistCameraListener,
        View.OnClickListener,
        X3CameraNewAdapter.OnClickAlbumReferenceListener,
        X3VivioDetectionSystemPointAdapter.OnNineGridViewClickListener,
        X3VivioDetectionSystemPointAdapter.OnRecommendServiceListener,
        X3VivioDetectionRecordDialogHelper.OnVoiceDetectionListener,
        X3VivioDetectionSystemPointAdapter.OnAddPointClickListener {

        private com.lihang.ShadowLayout slPhotoClassificationTips;
        private TextView tvPhotoTipsCount;
        private RoundImageView ivPhotoThumbnail1;
        private RoundImageView ivPhotoThumbnail2;
        private RoundImageView ivPhotoThumbnail3;

        private RelativeLayout rl_offline_tips;

        private X3VivioDetectionSystemPointAdapter systemPointAdapter;

        private RecyclerView rlv_detection_point;

        private int rlvOriginalPaddingTop;
        private int tipsMeasuredHeight;
        private int offlineTipsMeasuredHeight;
        private android.animation.ValueAnimator paddingAnimator;

        /**
         * Fills up to three thumbnail slots. Slots past the photo count become GONE, and a null
         * list counts as zero photos. In validation mode the uploaded URL is preferred and the
         * local path is the fallback. A null photo, or one with neither value, still leaves its
         * slot visible with whatever image it last had.
         */
        private void updatePhotoThumbnails(
                List<X3ClassifyPicUpLoadStatusBean> vivioDetectionPhotos, boolean isValidationMode) {
            RoundImageView ivPhotoThumbnail1 = this.ivPhotoThumbnail1;
            RoundImageView ivPhotoThumbnail2 = this.ivPhotoThumbnail2;
            RoundImageView ivPhotoThumbnail3 =  this.ivPhotoThumbnail3;
            RoundImageView[] imageViews = new RoundImageView[] {ivPhotoThumbnail1, ivPhotoThumbnail2, ivPhotoThumbnail3};
            int photoCount = vivioDetectionPhotos != null ? vivioDetectionPhotos.size() : 0;
            for (int i = 0; i < 3; i++) {
                RoundImageView imageView = imageViews[i];
                if (imageView != null) {
                    if (i < photoCount) {
                        X3ClassifyPicUpLoadStatusBean photo = vivioDetectionPhotos.get(i);
                        if (photo != null) {
                            String imageUrl = null;
                            if (isValidationMode && !X3StringUtils.isEmpty(photo.downloadUrl)) {
                                imageUrl = X3StringUtils.getImageUrl(photo.downloadUrl);
                            } else if (!X3StringUtils.isEmpty(photo.originPath)) {
                                imageUrl = photo.originPath;
                            }
                            if (imageUrl != null) {
                                X3GlideNewUtils.loadNormalFitXyImage(this, imageUrl, imageView, R.mipmap.x3_car_img_bg);
                            }
                        }
                        // Visibility is only set when it changes, to avoid extra layout requests.
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(android.view.View.VISIBLE);
                        }
                    } else {
                        if (imageView.getVisibility() != View.GONE) {
                            imageView.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            }
        }

        /**
         * The photo banner is shown only when there is at least one pending photo and at least one
         * detection point. Show or hide runs only when the target visibility differs from the
         * current one. The text and thumbnails are refreshed on every call while the banner is
         * shown.
         */
        private void updatePhotoClassificationTipsUI() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            // The returned list is used without a null check, so it has to be non-null, even when
            // there are no photos.
            List<X3ClassifyPicUpLoadStatusBean> vivioDetectionPhotos = getVivioDetectionPhotos();
            int photoCount = vivioDetectionPhotos.size();
            boolean hasPhotos = photoCount > 0;
            boolean hasDetectionPoints = hasDetectionPointData();
            // The base padding is captured before any show or hide changes it.
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            boolean shouldShow = hasPhotos && hasDetectionPoints;
            int targetVisibility = shouldShow ? android.view.View.VISIBLE : android.view.View.GONE;
            int currentVisibility = slPhotoClassificationTips.getVisibility();

            if (currentVisibility != targetVisibility) {
                if (shouldShow) {
                    showPhotoClassificationTips();
                } else {
                    hidePhotoClassificationTipsWithAnimation();
                }
            }
            if (shouldShow) {
                if (tvPhotoTipsCount != null) {
                    String tipsText = getString(R.string.x3_photo_pending_count, photoCount);
                    tvPhotoTipsCount.setText(tipsText);
                }
                updatePhotoThumbnails(vivioDetectionPhotos, false);
            }
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoClassificationTipsUI: 图片数量=" + photoCount +
                ", 有检测点=" + hasDetectionPoints + ", 显示提示=" + shouldShow);
        }

        private boolean hasDetectionPointData() {
            if (systemPointAdapter == null) {
                return false;
            }
            return !X3StringUtils.isListEmpty(systemPointAdapter.getDataList());
        }

        /**
         * Does nothing when there are no detection points. The banner fades in over 250ms from
         * alpha 0. Then the layout rules and padding are set, and the real height is read after
         * the next layout pass.
         */
        private void showPhotoClassificationTips() {
            if (slPhotoClassificationTips == null) {
                return;
            }
            if (!hasDetectionPointData()) {
                X3LogUtils.e("X3VivioDetectionActivity2", "showPhotoClassificationTips: 无检测点数据，不显示照片分类提示条");
                return;
            }
            // A padding slide left over from a hide would otherwise pull the padding back down
            // while the banner appears.
            cancelPaddingAnimation();
            slPhotoClassificationTips.setVisibility(android.view.View.VISIBLE);
            slPhotoClassificationTips.setAlpha(0f);
            slPhotoClassificationTips.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .start();
            // This runs first so the banner gets its anchor and margin before its height is
            // measured in the posted task below.
            updatePhotoTipsLayoutAndPadding();
            measureTipsHeightAndAdjustPadding();
        }

        /**
         * The photo banner fades out over 250ms. At the same time the list padding slides to where
         * it would be with only the offline banner, or back to the original padding if no banner
         * is visible.
         */
        private void hidePhotoClassificationTipsWithAnimation() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            // Stops any padding slide still running, so two animators do not write paddingTop
            // against each other.
            cancelPaddingAnimation();
            int currentPaddingTop = rlv_detection_point.getPaddingTop();
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            int targetPaddingTop;
            // The same formula as the offline-only branch of calculateTipsPaddingOffset. The photo
            // banner is not counted because it is going away, even though it stays VISIBLE until
            // the fade ends. With the 36dp fallback the target is original + 36dp.
            if (isOfflineTipsVisible) {
                int offlineTipsHeight = offlineTipsMeasuredHeight > 0
                        ? offlineTipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(36, this);
                int tipsMarginTop = X3ScreenUtils.dipToPx(-8, this);
                int tipsMarginBottom = X3ScreenUtils.dipToPx(8, this);
                targetPaddingTop = rlvOriginalPaddingTop + offlineTipsHeight + tipsMarginTop + tipsMarginBottom;
            } else {
                targetPaddingTop = rlvOriginalPaddingTop;
            }
            slPhotoClassificationTips.animate()
                    .alpha(0f)
                    .setDuration(250)
                    .withEndAction(() -> {
                        if (slPhotoClassificationTips != null) {
                            slPhotoClassificationTips.setVisibility(android.view.View.GONE);
                            slPhotoClassificationTips.setAlpha(1f);
                        }
                    })
                    .start();
            if (currentPaddingTop != targetPaddingTop) {
                paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, targetPaddingTop);
                paddingAnimator.setDuration(250);
                paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                paddingAnimator.addUpdateListener(animation -> {
                    if (rlv_detection_point != null) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                animatedValue,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                });
                paddingAnimator.start();
                X3LogUtils.e("X3VivioDetectionActivity2", "hidePhotoClassificationTipsWithAnimation: 动画 paddingTop " + 
                        currentPaddingTop + " -> " + targetPaddingTop + ", offlineVisible=" + isOfflineTipsVisible);
            }
        }

        /**
         * Only a running animator is cancelled and cleared. A finished one stays referenced until
         * it is replaced.
         */
        private void cancelPaddingAnimation() {
            if (paddingAnimator != null && paddingAnimator.isRunning()) {
                paddingAnimator.cancel();
                paddingAnimator = null;
            }
        }

        /**
         * paddingTop is the base plus the offset for the visible banners when showTips is true,
         * and the base alone otherwise. With animate it slides over 250ms; without it the padding
         * is set at once.
         */
        private void adjustRecyclerViewPaddingForTips(boolean showTips, boolean animate) {
            if (rlv_detection_point != null) {
            int paddingTop;
            if (showTips) {
                paddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
                } else {
                    paddingTop = rlvOriginalPaddingTop;
                }
                int currentPaddingTop = rlv_detection_point.getPaddingTop();
                if (currentPaddingTop != paddingTop) {
                    if (animate) {
                        cancelPaddingAnimation();
                        paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, paddingTop);
                        paddingAnimator.setDuration(250);
                        paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                        paddingAnimator.addUpdateListener(animation -> {
                            if (rlv_detection_point != null) {
                                int animatedValue = (Integer) animation.getAnimatedValue();
                                rlv_detection_point.setPadding(
                                        rlv_detection_point.getPaddingLeft(),
                                        animatedValue,
                                        rlv_detection_point.getPaddingRight(),
                                        rlv_detection_point.getPaddingBottom()
                                );
                            }
                        });
                        paddingAnimator.start();
                    } else {
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                paddingTop,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                    X3LogUtils.e("X3VivioDetectionActivity2", "adjustRecyclerViewPaddingForTips: tipsVisible=" + showTips +
                            ", animate=" + animate + ", paddingTop " +
                            currentPaddingTop + " -> " + paddingTop);
                }
            }
        }

        /**
         * Total top padding offset in pixels for whichever banners are visible. Returns 0 when
         * neither is shown. Measured heights are used once known; before that it falls back to
         * 36dp for the offline banner and 68dp for the photo banner. The -8dp and +8dp margins
         * cancel, so the result equals the banner heights plus the 16dp gap. With both banners on
         * fallbacks: 36 + 16 + 68 - 8 + 8 = 120dp. With only the offline banner: 36dp.
         */
        private int calculateTipsPaddingOffset() {
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips != null &&
                    slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            if (!isOfflineTipsVisible && !isPhotoTipsVisible) {
                return 0;
            }
            int tipsMarginTop = X3ScreenUtils.dipToPx(-8, this);
            int tipsMarginBottom = X3ScreenUtils.dipToPx(8, this);
            int extraMargin = X3ScreenUtils.dipToPx(16, this);
            int totalOffset;
            // Both banners stack, offline first, with the 16dp gap that
            // updatePhotoTipsLayoutAndPadding puts between them.
            if (isOfflineTipsVisible && isPhotoTipsVisible) {
                int offlineTipsHeight = offlineTipsMeasuredHeight > 0
                        ? offlineTipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(36, this);
                int tipsHeight = tipsMeasuredHeight > 0
                        ? tipsMeasuredHeight
                        : X3ScreenUtils.dipToPx(68, this);
                totalOffset = offlineTipsHeight + extraMargin + tipsHeight;
            } else {
                int singleTipsHeight;
                if (isOfflineTipsVisible) {
                    singleTipsHeight = offlineTipsMeasuredHeight > 0
                            ? offlineTipsMeasuredHeight
                            : X3ScreenUtils.dipToPx(36, this);
                } else {
                    singleTipsHeight = tipsMeasuredHeight > 0
                            ? tipsMeasuredHeight
                            : X3ScreenUtils.dipToPx(68, this);
                }
                totalOffset = singleTipsHeight;
            }
            return totalOffset + tipsMarginTop + tipsMarginBottom;
        }

        /**
         * Reads the offline banner height after layout. The value is kept for the offset math only
         * while the banner is visible, and then the photo banner layout and padding are redone.
         */
        private void measureOfflineTipsHeightAndUpdateLayout() {
            if (rl_offline_tips == null) {
                return;
            }
            rl_offline_tips.post(() -> {
                if (rl_offline_tips.getVisibility() == android.view.View.VISIBLE) {
                    offlineTipsMeasuredHeight = rl_offline_tips.getHeight();
                    X3LogUtils.e("X3VivioDetectionActivity2", "measureOfflineTipsHeightAndUpdateLayout: 离线提示条高度=" + 
                            offlineTipsMeasuredHeight);
                    updatePhotoTipsLayoutAndPadding();
                }
            });
        }
        /**
         * The photo banner sits under the offline banner with a 16dp gap when that banner is
         * visible. Otherwise it sits under the title bar with 8dp. The old BELOW rule is removed
         * first so only one anchor is ever set.
         */
        private void updatePhotoTipsLayoutAndPadding() {
            if (slPhotoClassificationTips == null) {
                return;
            }
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            RelativeLayout.LayoutParams photoTipsParams = (RelativeLayout.LayoutParams) slPhotoClassificationTips.getLayoutParams();
            if (photoTipsParams != null) {
                photoTipsParams.removeRule(RelativeLayout.BELOW);
                if (isOfflineTipsVisible) {
                    photoTipsParams.addRule(RelativeLayout.BELOW, R.id.rl_offline_tips);
                    photoTipsParams.topMargin = X3ScreenUtils.dipToPx(16, this);
                } else {
                    photoTipsParams.addRule(RelativeLayout.BELOW, R.id.rl_title_bar);
                    photoTipsParams.topMargin = X3ScreenUtils.dipToPx(8, this);
                }
                // Assigning the params back is what makes the new rule take effect.
                slPhotoClassificationTips.setLayoutParams(photoTipsParams);
            }
            updateRecyclerViewPaddingForAllTips();
            X3LogUtils.e("X3VivioDetectionActivity2", "updatePhotoTipsLayoutAndPadding: offlineVisible=" + isOfflineTipsVisible +
                    ", photoTipsVisible=" + isPhotoTipsVisible);
        }
        /**
         * Slides the list paddingTop over 250ms to the original padding plus the offset for every
         * visible banner. Nothing happens when the padding is already at the target.
         */
        private void updateRecyclerViewPaddingForAllTips() {
            if (rlv_detection_point == null) {
                return;
            }
            // A negative value means the list's own padding has not been captured yet. It is
            // captured once so offsets are always added to the base, never to a padding that
            // already includes a banner.
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            boolean isOfflineTipsVisible = rl_offline_tips != null &&
                    rl_offline_tips.getVisibility() == android.view.View.VISIBLE;
            boolean isPhotoTipsVisible = slPhotoClassificationTips != null &&
                    slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE;
            int targetPaddingTop;
            if (isOfflineTipsVisible || isPhotoTipsVisible) {
                targetPaddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
            } else {
                targetPaddingTop = rlvOriginalPaddingTop;
            }
            int currentPaddingTop = rlv_detection_point.getPaddingTop();
            if (currentPaddingTop != targetPaddingTop) {
                cancelPaddingAnimation();
                paddingAnimator = android.animation.ValueAnimator.ofInt(currentPaddingTop, targetPaddingTop);
                paddingAnimator.setDuration(250);
                paddingAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
                paddingAnimator.addUpdateListener(animation -> {
                    if (rlv_detection_point != null) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                animatedValue,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                    }
                });
                paddingAnimator.start();
                X3LogUtils.e("X3VivioDetectionActivity2", "updateRecyclerViewPaddingForAllTips: padding " +
                        currentPaddingTop + " -> " + targetPaddingTop);
            }
        }
        /**
         * The banner height is only valid after layout, so it is read in a posted task. The
         * padding is then set at once, not animated, so the list does not sit under the banner.
         */
        private void measureTipsHeightAndAdjustPadding() {
            if (slPhotoClassificationTips == null || rlv_detection_point == null) {
                return;
            }
            if (rlvOriginalPaddingTop < 0) {
                rlvOriginalPaddingTop = rlv_detection_point.getPaddingTop();
            }
            slPhotoClassificationTips.post(() -> {
                // The banner may have been hidden again before this task runs. In that case
                // tipsMeasuredHeight keeps its earlier value.
                if (slPhotoClassificationTips.getVisibility() == android.view.View.VISIBLE) {
                    tipsMeasuredHeight = slPhotoClassificationTips.getHeight();
                    int newPaddingTop = rlvOriginalPaddingTop + calculateTipsPaddingOffset();
                    int currentPaddingTop = rlv_detection_point.getPaddingTop();
                    if (currentPaddingTop != newPaddingTop) {
                        rlv_detection_point.setPadding(
                                rlv_detection_point.getPaddingLeft(),
                                newPaddingTop,
                                rlv_detection_point.getPaddingRight(),
                                rlv_detection_point.getPaddingBottom()
                        );
                        X3LogUtils.e("X3VivioDetectionActivity2", "measureTipsHeightAndAdjustPadding: 照片分类提示条高度=" + 
                                tipsMeasuredHeight + ", 离线提示条高度=" + offlineTipsMeasuredHeight +
                                ", newPaddingTop=" + newPaddingTop);
                    }
                }
            });
        }
        /**
         * The camera opens only if every permission asked for is granted. On a partial grant or a
         * denial, the system permission settings screen opens for the listed permissions.
         */
        private void onBottomCameraClick() {
            X3LogUtils.e("X3VivioDetectionActivity2", "onBottomCameraClick: 点击底部拍照按钮");
            XXPermissions.with(this)
                    .permission("android.permission.CAMERA")
                    .permission(
                            new String[]{
                                    "android.permission.READ_MEDIA_IMAGES",
                                    "android.permission.READ_MEDIA_VIDEO"
                            }
                    )
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean allGranted) {
                            if (allGranted) {
                                X3RouterCenter.startVivioCamera(3539);
                            } else {
                                XXPermissions.startPermissionActivity(
                                        X3VivioDetectionActivity2.this, 
                                        permissions
                                );
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(
                                    X3VivioDetectionActivity2.this, 
                                    permissions
                            );
                        }
                    });
        }
    }
