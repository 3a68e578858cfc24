/*
 * Shows a popup saying a girth goal was reached. The goal's localized body-part label is inserted
 * into the goal_reach string and styled. GoalDialogBuilder collects goalType and highlightStyle,
 * creates the dialog, copies the settings into it and fills the text during build. showGoalReached
 * writes to targetText, so onCreateContent must already have inflated the layout when it runs.
 */
package app.measure.girth.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.zalretec.ZalreTecConfig;
import app.debug.format.StringFormatter;

import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.PopupDialog;
import com.yolanda.health.qnbaselibrary.utils.QNSpanUtils;

import cz.umax.uscale.R;

/**
 * 目标提示弹出框
 */
public class GirthGoalDialog extends PopupDialog {

    /**
     * Assigned only in onCreateContent, so it is null until the content has been created.
     */
    private TextView targetText;
    /**
     * Read by showGoalReached when it styles the label. It keeps the default 0 unless
     * setHighlightStyle is called first.
     */
    private int highlightStyle;

    @Override
    protected void onCreateContent(FrameLayout parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.custom_girth_dialog, null, false);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        targetText = view.findViewById(R.id.target_tv);
        parent.addView(view);
    }

    public GirthGoalDialog(Context context) {
        super(context);
    }

    public void setHighlightStyle(int highlightStyle) {
        this.highlightStyle = highlightStyle;
    }

    public static class GoalDialogBuilder extends BaseDialog.DialogBuilder<GirthGoalDialog> {

        private String title;
        private int titleResId;
        private int highlightStyle;
        /**
         * The key passed to getCircumferenceLabels. If setGoalType is never called it stays 0,
         * which takes the default branch and looks up key 0.
         */
        private int goalType;

        public GoalDialogBuilder setGoalType(int goalType) {
            this.goalType = goalType;
            return this;
        }

        public GoalDialogBuilder setHighlightStyle(int highlightStyle) {
            this.highlightStyle = highlightStyle;
            return this;
        }

        @Override
        public GirthGoalDialog build() {
            prepare();
            GirthGoalDialog dialog = new GirthGoalDialog(context);
            super.bindDialog(dialog);
            if (title == null && titleResId != 0) {
                title = context.getResources().getString(titleResId);
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // The style must be copied before showGoalReached, because that call reads the
            // dialog's highlightStyle. Swapping the two lines would render the text with the
            // default 0.
            dialog.setHighlightStyle(highlightStyle);
            dialog.showGoalReached(goalType);
            return dialog;
        }

    }

    /**
     * Every case sets goalText to the string for the resource id that getCircumferenceLabels maps
     * to goal. For example, goal 7, goal 4 and any unlisted key all go through the same lookup.
     */
    public void showGoalReached(int goal) {
        String goalText;
        switch (goal) {
            case 3:
            case 7:
            case 9:
                goalText = "";
                goalText += getContext().getResources().getString(ZalreTecConfig.INSTANCE.getCircumferenceLabels().get(goal));
                break;
            case 4:
            case 8:
            case 10:
                goalText = "";
                goalText += getContext().getResources().getString(ZalreTecConfig.INSTANCE.getCircumferenceLabels().get(goal));
                break;
            default:
                goalText = getContext().getResources().getString(ZalreTecConfig.INSTANCE.getCircumferenceLabels().get(goal));
                break;
        }

        // goalText is substituted into the goal_reach format. The formatted string, goalText
        // again, the gray color and highlightStyle are then passed to QNSpanUtils.a, and its
        // result becomes the displayed text.
        String targetStr = StringFormatter.format(getContext().getResources().getString(R.string.goal_reach), goalText);
        targetText.setText(QNSpanUtils.a(targetStr, goalText, getContext().getResources().getColor(R.color.color_gray_333333), highlightStyle));
    }
}
