package com.torravel.foreign.base.ui.listener;

/**
 * Told which list item was tapped: its position and the item.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T item);
}
