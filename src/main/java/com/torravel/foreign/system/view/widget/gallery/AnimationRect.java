/*
 * Records where an ImageView's bitmap sits on screen, as the snapshot the gallery pages hand to
 * their zoom fragment. fromImageView reads the view's screen bounds, its visible bounds and its
 * scale type. For FIT_CENTER and CENTER_CROP it also works out the screen rectangle covered by the
 * scaled bitmap. The four compute*Ratio methods take that snapshot and a target rectangle and
 * return edge offsets as fractions of the bitmap size once fitted to the target; when the view is
 * only partly visible they add the clipped strip. The class is Parcelable so it can travel in a
 * fragment's argument Bundle, and writeToParcel and CREATOR must keep one field order.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class AnimationRect implements Parcelable{

    /**
     * These four values go through the parcel with the measured values, but fromImageView leaves
     * them at 0.
     */
    public float widthScale;
    public float heightScale;
    public float leftSpaceRatio;
    public float topSpaceRatio;
    /**
     * The view's full bounds in screen coordinates: getLocationOnScreen gives the corner and the
     * view's size gives the extent.
     */
    public Rect viewScreenRect;
    /**
     * The part of the view not clipped by its ancestors, as filled in by getGlobalVisibleRect.
     */
    public Rect viewVisibleRect;
    /**
     * Screen area covered by the drawn bitmap: inset from the view for FIT_CENTER, and able to
     * extend past it for CENTER_CROP.
     */
    public Rect scaledBitmapRect;
    // 0/1: CENTER_CROP, 2/3: FIT_CENTER, -1: other scale types
    public int scaleMode = -1;
    /**
     * When isTotalVisible and isTotalInvisible are both false the view is partly clipped, and only
     * in that case do the compute*Ratio methods add the clipped offset.
     */
    public boolean isTotalVisible;
    public boolean isTotalInvisible;
    public boolean isLandscape;
    public float bitmapAspectRatio;
    public int bitmapWidth;
    public int bitmapHeight;
    public int viewWidth;
    public int viewHeight;

    /**
     * Returns null unless the drawable is a BitmapDrawable holding a bitmap, so callers must
     * check. Widths are read from the laid-out view, so a view that has not been measured yields
     * zero sizes.
     */
    public static AnimationRect fromImageView(ImageView imageView) {
        AnimationRect animationRect = new AnimationRect();
        animationRect.isLandscape = DeviceUtils.isLandscape(imageView.getContext());
        Drawable drawable = imageView.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            return null;
        }

        animationRect.viewWidth = imageView.getWidth();
        animationRect.viewHeight = imageView.getHeight();
        animationRect.bitmapAspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        animationRect.bitmapWidth = bitmap.getWidth();
        animationRect.bitmapHeight = bitmap.getHeight();

        animationRect.viewScreenRect = new Rect();
        int[] loc = new int[2];
        imageView.getLocationOnScreen(loc);
        animationRect.viewScreenRect.left = loc[0];
        animationRect.viewScreenRect.top = loc[1];
        animationRect.viewScreenRect.right = animationRect.viewScreenRect.left + imageView.getWidth();
        animationRect.viewScreenRect.bottom = animationRect.viewScreenRect.top + imageView.getHeight();

        animationRect.viewVisibleRect = new Rect();
        // Clipping on either axis is enough to make the view not fully visible; a false return
        // means no part of it is on screen.
        boolean visible = imageView.getGlobalVisibleRect(animationRect.viewVisibleRect);
        boolean horWipe = animationRect.viewVisibleRect.width() < imageView.getWidth();
        boolean verWipe = animationRect.viewVisibleRect.height() < imageView.getHeight();
        animationRect.isTotalVisible = visible && !horWipe && !verWipe;
        animationRect.isTotalInvisible = !visible;

        ImageView.ScaleType scaleType = imageView.getScaleType();
        // The rect starts as a copy of the view bounds, so any other scale type keeps those bounds
        // and leaves scaleMode at -1.
        Rect rect = new Rect(animationRect.viewScreenRect);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();
        // Here left holds the view width and top holds the view height.
        int left = imageView.getWidth();
        int top = imageView.getHeight();

        switch (scaleType) {
            default:
                break;
            // The smaller scale wins, so the whole bitmap fits. For a 400x300 view and a 200x200
            // bitmap: leftScale 2 and topScale 1.5 give scale 1.5 and mode 2, a 300x300 result,
            // vLeft 50 and vTop 0.
            case FIT_CENTER:
                float leftScale = (float) left / (float) bitmapW;
                float topScale = (float) top / (float) bitmapH;
                float scale;
                if (leftScale > topScale) {
                    scale = topScale;
                    animationRect.scaleMode = 2;
                } else {
                    scale = leftScale;
                    animationRect.scaleMode = 3;
                }

                int resScale = (int) (bitmapW * scale);
                int resH = (int) (bitmapH * scale);
                int vLeft = (left - resScale) / 2;
                int vTop = (top - resH) / 2;
                // The same offset comes off both sides, so the rect stays centred. Integer halving
                // means an odd leftover leaves one extra pixel in the rect.
                rect.set(rect.left + vLeft, rect.top + vTop, rect.right - vLeft, rect.bottom - vTop);
                break;
            // The larger scale wins, so the bitmap covers the view. For the same 400x300 view and
            // 200x200 bitmap: scale 2 and mode 0 give 400x400, and vTop is -50, so the rect grows
            // 50 pixels above and below the view.
            case CENTER_CROP:
                leftScale = (float) left / (float) bitmapW;
                topScale = (float) top / (float) bitmapH;
                if (leftScale > topScale) {
                    scale = leftScale;
                    animationRect.scaleMode = 0;
                } else {
                    scale = topScale;
                    animationRect.scaleMode = 1;
                }

                resScale = (int) (bitmapW * scale);
                resH = (int) (bitmapH * scale);
                vLeft = (left - resScale) / 2;
                vTop = (top - resH) / 2;
                rect.set(rect.left + vLeft, rect.top + vTop, rect.right - vLeft, rect.bottom - vTop);
        }

        animationRect.scaledBitmapRect = rect;
        return animationRect;
    }

    /**
     * Fits the bitmap to the target rect and returns the left offset as a fraction of the fitted
     * width. For a 300x300 scaledBitmapRect, viewWidth 400 and a 200x100 rect: fc is 3,
     * bitmapWidth is 600, delta is 300, spaceLeft is (600-300-400)/2 = -50, and the result is
     * about -0.083.
     */
    public static float computeLeftRatio(AnimationRect animationRect, Rect rect) {
        float ratioPlaceholder = (float) rect.width() / (float) rect.height();
        float ratioView = (float) animationRect.scaledBitmapRect.width() / (float) animationRect.scaledBitmapRect.height();
        // If the target is wider than the scaled bitmap, the heights set the factor; otherwise the
        // widths do.
        float fc = ratioPlaceholder > ratioView ? (float) animationRect.scaledBitmapRect.height() / (float) rect.height() : (float) animationRect.scaledBitmapRect.width() / (float) rect.width();
        int bitmapWidth = (int) ((float) rect.width() * fc);
        int delta = (int) Math.abs((float) animationRect.scaledBitmapRect.width() - bitmapWidth);
        // The middle term reduces to delta, so this is (bitmapWidth - delta - viewWidth) / 2.
        float spaceLeft = ((float) bitmapWidth - (float) delta / (float) bitmapWidth * (float) bitmapWidth - (float) animationRect.viewWidth) / 2.0F;
        if (!animationRect.isTotalVisible && !animationRect.isTotalInvisible) {
            // When the view is partly clipped, the width hidden on the left is added.
            spaceLeft += Math.abs((float) animationRect.viewVisibleRect.left - (float) animationRect.viewScreenRect.left);
        }

        return spaceLeft / (float) bitmapWidth;
    }

    /**
     * The vertical counterpart of computeLeftRatio. With the example above, bitmapHeight is 300,
     * delta is 0 and spaceTop is (300-0-300)/2, so the result is 0.
     */
    public static float computeTopRatio(AnimationRect animationRect, Rect rect) {
        float ratioPlaceholder = (float) rect.width() / (float) rect.height();
        float ratioView = (float) animationRect.scaledBitmapRect.width() / (float) animationRect.scaledBitmapRect.height();
        float fc = ratioPlaceholder > ratioView ? (float) animationRect.scaledBitmapRect.height() / (float) rect.height() : (float) animationRect.scaledBitmapRect.width() / (float) rect.width();
        int bitmapHeight = (int) ((float) rect.height() * fc);
        int delta = (int) Math.abs((float) animationRect.scaledBitmapRect.height() - bitmapHeight);
        float spaceTop = ((float) bitmapHeight - (float) delta / (float) bitmapHeight * (float) bitmapHeight - (float) animationRect.viewHeight) / 2.0F;
        if (!animationRect.isTotalVisible && !animationRect.isTotalInvisible) {
            spaceTop += Math.abs((float) animationRect.viewVisibleRect.top - (float) animationRect.viewScreenRect.top);
        }

        return spaceTop / (float) bitmapHeight;
    }

    /**
     * Like computeLeftRatio, but it adds the strip clipped on the right and then delta. In the
     * left example this gives (-50+300)/600, about 0.417.
     */
    public static float computeRightRatio(AnimationRect animationRect, Rect rect) {
        float ratioPlaceholder = (float) rect.width() / (float) rect.height();
        float ratioView = (float) animationRect.scaledBitmapRect.width() / (float) animationRect.scaledBitmapRect.height();
        float fc = ratioPlaceholder > ratioView ? (float) animationRect.scaledBitmapRect.height() / (float) rect.height() : (float) animationRect.scaledBitmapRect.width() / (float) rect.width();
        int bitmapWidth = (int) ((float) rect.width() * fc);
        int delta = (int) Math.abs((float) animationRect.scaledBitmapRect.width() - bitmapWidth);
        float spaceLeft = ((float) bitmapWidth - (float) delta / (float) bitmapWidth * (float) bitmapWidth - (float) animationRect.viewWidth) / 2.0F;
        if (!animationRect.isTotalVisible && !animationRect.isTotalInvisible) {
            spaceLeft += Math.abs((float) animationRect.viewVisibleRect.right - (float) animationRect.viewScreenRect.right);
        }

        return (spaceLeft + (float) delta) / (float) bitmapWidth;
    }

    /**
     * Like computeTopRatio, but it adds the strip clipped at the bottom and then delta. In the top
     * example this stays 0.
     */
    public static float computeBottomRatio(AnimationRect animationRect, Rect rect) {
        float ratioPlaceholder = (float) rect.width() / (float) rect.height();
        float ratioView = (float) animationRect.scaledBitmapRect.width() / (float) animationRect.scaledBitmapRect.height();
        float fc = ratioPlaceholder > ratioView ? (float) animationRect.scaledBitmapRect.height() / (float) rect.height() : (float) animationRect.scaledBitmapRect.width() / (float) rect.width();
        int bitmapHeight = (int) ((float) rect.height() * fc);
        int delta = (int) Math.abs((float) animationRect.scaledBitmapRect.height() - bitmapHeight);
        float spaceTop = ((float) bitmapHeight - (float) delta / (float) bitmapHeight * (float) bitmapHeight - (float) animationRect.viewHeight) / 2.0F;
        if (!animationRect.isTotalVisible && !animationRect.isTotalInvisible) {
            spaceTop += Math.abs((float) animationRect.viewVisibleRect.bottom - (float) animationRect.viewScreenRect.bottom);
        }

        return (spaceTop + (float) delta) / (float) bitmapHeight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match createFromParcel exactly. Each boolean is written as a
     * one-element array.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(this.scaledBitmapRect, flags);
        out.writeParcelable(this.viewScreenRect, flags);
        out.writeParcelable(this.viewVisibleRect, flags);
        out.writeInt(this.scaleMode);
        out.writeBooleanArray(new boolean[]{this.isTotalVisible});
        out.writeBooleanArray(new boolean[]{this.isTotalInvisible});
        out.writeBooleanArray(new boolean[]{this.isLandscape});
        out.writeFloat(this.bitmapAspectRatio);
        out.writeInt(this.bitmapWidth);
        out.writeInt(this.bitmapHeight);
        out.writeInt(this.viewWidth);
        out.writeInt(this.viewHeight);
        out.writeFloat(this.widthScale);
        out.writeFloat(this.heightScale);
        out.writeFloat(this.leftSpaceRatio);
        out.writeFloat(this.topSpaceRatio);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them, using Rect's class loader for
     * the three rects.
     */
    public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        @Override
        public AnimationRect createFromParcel(Parcel source) {
            AnimationRect animationRect = new AnimationRect();
            animationRect.scaledBitmapRect = source.readParcelable(Rect.class.getClassLoader());
            animationRect.viewScreenRect = source.readParcelable(Rect.class.getClassLoader());
            animationRect.viewVisibleRect = source.readParcelable(Rect.class.getClassLoader());
            animationRect.scaleMode = source.readInt();
            // Each array must have length 1, matching what was written, because readBooleanArray
            // rejects a length mismatch. The third array carries isLandscape.
            boolean[] auto = new boolean[1];
            source.readBooleanArray(auto);
            animationRect.isTotalVisible = auto[0];
            boolean[] cornered = new boolean[1];
            source.readBooleanArray(cornered);
            animationRect.isTotalInvisible = cornered[0];
            boolean[] isPortrait = new boolean[1];
            source.readBooleanArray(isPortrait);
            animationRect.isLandscape = isPortrait[0];
            animationRect.bitmapAspectRatio = source.readFloat();
            animationRect.bitmapWidth = source.readInt();
            animationRect.bitmapHeight = source.readInt();
            animationRect.viewWidth = source.readInt();
            animationRect.viewHeight = source.readInt();
            animationRect.widthScale = source.readFloat();
            animationRect.heightScale = source.readFloat();
            animationRect.leftSpaceRatio = source.readFloat();
            animationRect.topSpaceRatio = source.readFloat();
            return animationRect;
        }

        @Override
        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };

}
