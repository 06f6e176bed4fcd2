package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Makes a car owner's default avatar: the first letter of the name on a coloured disc.
 */
public class X3ModifyHeaderView {
    private static final int SIZE = 200;
    private static final int[] COLORS = {0xFF0077FF, 0xFF21B26B, 0xFFF3850F, 0xFF8E5CF7, 0xFFF64444};

    /**
     * Draws the avatar for the name (the last name's first letter, else the first name's), saves
     * it as a PNG in the app's cache and returns its path; "" when there is no name or the file
     * cannot be written. The disc colour follows the letter, so one name always gets one colour.
     */
    public static String setName(String lastName, String firstName, Context context) {
        // A blank last name falls back to the first name. If both are null or blank, the result is
        // "".
        String name = lastName != null && !lastName.trim().isEmpty() ? lastName.trim()
                : firstName != null ? firstName.trim() : "";
        if (name.isEmpty()) {
            return "";
        }
        // Takes the whole first code point, so a character outside the BMP is not cut into half a
        // surrogate pair.
        String letter = name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // e.g. "A" hashes to 65, and 65 % 5 = 0 picks 0xFF0077FF.
        paint.setColor(COLORS[Math.abs(letter.hashCode()) % COLORS.length]);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative and descent positive, so this puts the middle of the glyphs on the
        // disc centre.
        float baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(letter, SIZE / 2f, baseline, paint);
        // The timestamp gives each call its own file instead of overwriting an earlier avatar.
        File file = new File(context.getCacheDir(), "x3_header_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        } finally {
            // Runs after the path is taken, on success and on failure alike.
            bitmap.recycle();
        }
    }
}
