package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into image views with Glide; the placeholder shows while loading and stays when
 * the picture cannot be loaded.
 */
public class X3GlideNewUtils {
    /** Cropped to a circle (portraits). */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int placeholder) {
        // The same drawable serves as the error image, so a failed load leaves the placeholder in
        // place.
        Glide.with(context).load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /** Scaled to fit inside the view, keeping its proportions. */
    public static void loadNormalImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url)
                .apply(RequestOptions.fitCenterTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    /** Stretched to fill the whole view. */
    public static void loadNormalFitXyImage(Context context, String url, ImageView imageView, int placeholder) {
        // The scale type is set on the view and stays for later loads into it.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(url)
                .apply(new RequestOptions().dontTransform().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
