package com.torravel.foreign.girth.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import app.measure.girth.ui.GirthGoalDialog;

/** Builds and shows the goal-reached popup for a girth site (written in Java: its builder's base is seen from Java only). */
final class GirthGoalPopup {
    private GirthGoalPopup() {
    }

    static GirthGoalDialog show(Context context, int goalType, DialogInterface.OnDismissListener onDismiss) {
        GirthGoalDialog.GoalDialogBuilder builder = new GirthGoalDialog.GoalDialogBuilder()
                .setGoalType(goalType)
                .setHighlightStyle(Color.parseColor("#3EB1ED"));
        builder.context = context;
        GirthGoalDialog dialog = builder.build();
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        return dialog;
    }
}
