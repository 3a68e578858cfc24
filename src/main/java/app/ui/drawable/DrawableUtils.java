/*
 * Stateless static helpers that build rounded GradientDrawable shapes from a colour, border width
 * and radius, load a drawable with its bounds set, and recolour bitmaps with a PorterDuff colour
 * filter.
 */
package app.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    /**
     * Pill-style shape: white fill, a 1 px border in borderColor and a fixed corner radius of 80
     * px.
     */
    public static GradientDrawable createWhiteBorderDrawable( int borderColor) {
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(Color.WHITE);
        gdDefault.setStroke(1, borderColor);
        gdDefault.setCornerRadius(80);
        return gdDefault;
    }



    /**
     * The border uses the fill colour, so the shape looks solid but still has a 1 px stroke at its
     * edge.
     */
    public static GradientDrawable createSolidDrawable(int color ){
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(color);
        gdDefault.setStroke(1, color);
        gdDefault.setCornerRadius(80);
        return  gdDefault;
    }

    /**
     * Same as createWhiteBorderDrawable, except that the border width is given in pixels.
     */
    public static GradientDrawable createWhiteBorderWidthDrawable(int borderColor,int width) {
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(Color.WHITE);
        gdDefault.setStroke(width, borderColor);
        gdDefault.setCornerRadius(80);
        return gdDefault;
    }

    /**
     * strokeColor is used as the fill; the border is always 1 px of #4d4d4d.
     */
    public static GradientDrawable createStrokeCornerDrawable(int strokeColor, float corner) {
        GradientDrawable gdDefault = new GradientDrawable();
        gdDefault.setColor(strokeColor);
        gdDefault.setStroke(1, Color.parseColor("#4d4d4d"));
        gdDefault.setCornerRadius(corner);
        return gdDefault;
    }

    public static GradientDrawable createCornerRadiiDrawable(int color, float radius1, float radius2, float radius3,
                                                             float radius4) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        // setCornerRadii takes x/y pairs for top-left, top-right, bottom-right and bottom-left.
        // Each radius is repeated to give circular corners, so radius1 is top-left and radius4 is
        // bottom-left.
        float[] radiis = {radius1, radius1, radius2, radius2, radius3, radius3, radius4, radius4};
        gd.setCornerRadii(radiis);
        return gd;
    }

    public static GradientDrawable createCornerRadiiAlphaDrawable(int color, float radius1, float radius2, float radius3,
                                                                  float radius4, int alpha) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        float[] radiis = {radius1, radius1, radius2, radius2, radius3, radius3, radius4, radius4};
        gd.setCornerRadii(radiis);
        // Alpha ranges from 0 to 255 and applies to the whole shape.
        gd.setAlpha(alpha);
        return gd;
    }

    public static Drawable loadScaledDrawable(Context activity, int resId) {
        Drawable drawable = activity.getResources().getDrawable(resId);
        // Bounds are set to the minimum size because a drawable without bounds draws nothing, for
        // example when it is passed to TextView.setCompoundDrawables.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    /**
     * No fill colour is set, so only the outline is drawn.
     */
    public static GradientDrawable createRoundedStrokeDrawable(float radius, int strokeColor, int strokeWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(strokeWidth, strokeColor);
        gd.setCornerRadius(radius);
        return gd;
    }

    public static GradientDrawable createStrokedRoundedDrawable(int color, int strokeColor, float radius, int strokeWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setStroke(strokeWidth, strokeColor);
        gd.setCornerRadius(radius);
        return gd;
    }

    public static Drawable createTintedBitmapDrawable(Context context, int tintColor, int srcImgId) {

        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),srcImgId);
        // The decoded bitmap is replaced by a tinted copy of the same size.
        bm = tintBitmap(bm, tintColor);
        return new BitmapDrawable(bm);
    }

    public static GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(color);
        gd.setStroke(1, color);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * SRC_IN keeps the source alpha and paints tintColor through it, so transparent areas stay
     * transparent. For example, a grey icon with a red tint becomes a red icon of the same shape.
     * The result is a new bitmap with the same size and config, and the input bitmap is not
     * modified.
     */
    public static Bitmap tintBitmap(Bitmap inputBitmap, int tintColor) {

        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap.getWidth(), inputBitmap.getHeight(), inputBitmap.getConfig());
        Canvas canvas = new Canvas(outputBitmap);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        paint.setColorFilter(filter);
        canvas.drawBitmap(inputBitmap, 0, 0, paint);
        return outputBitmap;
    }
}
