/*
 * Shows a grid of color images from drawable resource ids, one item per id. The selected item is
 * drawn with its non-white pixels replaced by tintColor. A tap stores the tapped position as
 * selectedIndex, redraws every item and reports the index to the listener.
 */
package ui.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.other.image.ImageUtils;

public class ColorImageAdapter extends RecyclerView.Adapter<ColorImageAdapter.ColorViewHolder> {

    /**
     * Item 0 is selected when the adapter is created.
     */
    int selectedIndex = 0;

    int[] colors;

    int tintColor;

    public ColorImageAdapter(int[] colors) {
        this.colors = colors;
    }

    OnColorSelectListener colorListener;

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {

        // The bitmap is decoded again on every bind, and the tinted copy is made even when the
        // item is not selected.
        Bitmap bitmap = BitmapFactory.decodeResource(holder.imageView.getResources(), colors[position]);
        Bitmap tintBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, tintColor);

        holder.imageView.setImageBitmap(selectedIndex==position?tintBitmap:bitmap);

        // The tag is reset on every bind because holders are reused, so the click handler always
        // reads the position shown right now.
        holder.imageView.setTag(position);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ColorViewHolder(imageView);
    }

    /**
     * Returns the adapter so calls can be chained. It must be called before the user can tap an
     * item, because the click handler calls the listener unconditionally.
     */
    public ColorImageAdapter setOnColorSelectListener(OnColorSelectListener colorSelectListener) {
        this.colorListener = colorSelectListener;
        return this;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = (Integer) v.getTag();
                    // Rebinding every item is what redraws the previously selected image without
                    // its tint.
                    notifyDataSetChanged();
                    colorListener.onColorSelected(selectedIndex);
                }
            });
        }
    }

    public static interface OnColorSelectListener {
        void onColorSelected(int index);
    }
}
