/*
 * A RecyclerView adapter over a list of T, where subclasses supply the layout resource, holder
 * creation and binding. Each bound item view is tagged with its position, and every holder
 * registers the adapter as its click listener. onClick reads the tag back to find the item and
 * reports the index and item to the listener. setItems replaces the list and rebinds all rows.
 */
package com.torravel.foreign.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.torravel.foreign.base.ui.listener.OnItemClickListener;

import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {
    protected List<T> items;
    public OnItemClickListener<T> itemClickListener;

    public void setItems(List<T> items) {
        this.items = items;
        // A null list is allowed; getItemCount then reports 0.
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            Object tag = view.getTag();
            if (tag != null) {
                // The tag is the position from the last bind, stored as an Integer and unboxed
                // here.
                int index = (int) tag;
                T item = null;
                // If the list shrank since that bind, the index is still reported, with a null
                // item.
                if (index < items.size()) {
                    item = items.get(index);
                }
                itemClickListener.onItemClick(index, item);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ?
                0 : items.size();
    }

    protected View createItemView(ViewGroup parent) {
        // A layout id of 0 yields an empty View instead of inflating.
        return getLayoutResId() != 0 ?
                LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false) : new View(parent.getContext());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(createItemView(parent));
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        T data = items.get(position);
        // The tag is set before bindItem, so subclasses may overwrite it, and the position
        // recorded is the one at bind time.
        holder.itemView.setTag(position);
        bindItem(holder, data);
    }


    protected abstract VH createHolder(View parent);

    protected abstract void bindItem(VH holder, T data);

    protected abstract int getLayoutResId();

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // The inner, non-static holder reaches the adapter through BaseAdapter.this;
            // ButterKnife then binds the annotated fields of the subclass holder to this item
            // view.
            itemView.setOnClickListener(BaseAdapter.this);
            ButterKnife.bind(this, itemView);
        }
    }

}
