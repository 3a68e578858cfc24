package com.torravel.foreign.base.mvp.view;

import android.content.Context;
import android.content.Intent;

/**
 * A screen a presenter drives: its context, and starting and closing screens.
 */
public interface BaseView {
    Context getContext();

    void startActivity(Intent intent);

    void finish();

    default void navigateTo(Intent intent) {
        startActivity(intent);
    }
}
