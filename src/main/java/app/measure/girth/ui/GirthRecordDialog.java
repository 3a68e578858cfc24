/*
 * A bottom-anchored dialog for entering one girth measurement. A ruler view sets the value, a
 * second panel with a time picker sets the measurement time, and a collapsible section explains
 * how to measure the current body part. Every outcome is reported to the GirthMeasureAdapter:
 * hand-driven ruler moves go to onTapeResult, the confirm and cancel buttons to applyConfirmation,
 * a valid date to setMeasureTime, and a dismissal to onRecordDialogDismissed. The value and time
 * panels take turns and are swapped by visibility. The listener must be set before the dialog is
 * created or refreshed, because refreshTypeInfo asks it which part is being measured.
 */
package app.measure.girth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.zalretec.ZalreTecConfig;
import app.debug.log.Logger;
import app.girth.cache.GirthRepository;
import app.girth.format.GirthHelper;
import app.girth.measure.adapter.GirthMeasureAdapter;
import app.widget.toast.ToastUtil;
import app.units.weight.WeightConverter;
import app.util.date.DateUtils;

import com.torravel.foreign.measure.widget.GirthValueRulerView;
import com.torravel.foreign.measure.widget.picker.PickTimeView;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.tape.model.TapeMeasureResult;

import cz.umax.uscale.R;

import java.util.Calendar;
import java.util.Date;

public class GirthRecordDialog extends Dialog {

    /**
     * The tag used for Logger output.
     */
    private String tag = "GirthRecordDialog";

    private RelativeLayout cancelLayout;
    private RelativeLayout confirmLayout;

    private LinearLayout titleLayout;
    private TextView valueText;
    private LinearLayout recordDataLayout;
    private LinearLayout recordTimeLayout;
    private PickTimeView datePicker;
    private GirthValueRulerView rulerView;
    private GirthMeasureAdapter listener;
    private RelativeLayout timeCancelLayout;
    private RelativeLayout timeConfirmLayout;
    private RelativeLayout timeRow;
    private TextView timeText;
    private ImageView timeIcon;
    private TextView timeDescText;
    private TextView timeConfirmText;

    private ScrollView detailScroll;
    /**
     * Ruler changes reach the listener only while both canSlide and handSlide are true.
     * setCanSlide sets canSlide; handSlide is set by the ruler's onHandSlideChanged or by
     * setHandSlide.
     */
    private boolean canSlide = true;
    private boolean handSlide = false;
    /**
     * The unit last passed to setValue. The empty string selects one-decimal values and unit
     * number 0; any other string selects two decimals and unit number 1.
     */
    private String unit = "";
    /**
     * Epoch milliseconds, set by setupTimePicker or last reported by the picker. confirmDate
     * converts it to seconds for the duplicate check.
     */
    private long selectedTimeMillis;

    /**
     * The delegated constructor has already run initEvent, so listener is still null while the
     * handlers are wired. The handlers read the field only when they fire, so this later
     * assignment still reaches them.
     */
    public GirthRecordDialog(Context context, GirthMeasureAdapter listener) {
        this(context, R.style.girth_picker_dialog);
        this.listener = listener;
    }

    /**
     * The content view is set in the constructor, so the type views already exist here.
     * refreshTypeInfo fills them for the part the listener reports.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshTypeInfo();
    }

    private void initEvent() {
        // Fires on a cancel, such as an outside touch or the back key, but not on dismiss(). After
        // a cancel the dialog also dismisses, so onRecordDialogDismissed follows
        // applyConfirmation(false).
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.applyConfirmation(false);
                }
            }
        });


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Logger.logDebug(tag, "尺子控件值为-------" + "被取消了");
            }
        });

        rulerView.setValueChangeListener(new GirthValueRulerView.ValueChangeListener() {
            @Override
            public void onValueChanged(double value) {
                Logger.logDebug(tag, "尺子控件值为-------" + value + "----isCanSlide---" + canSlide + "----isHandSlide---" + handSlide);
                // The handSlide test stops programmatic moves, such as initValue and refresh in
                // setValue, from being reported as user input while handSlide is false.
                if (canSlide && handSlide) {
                    String valueStr;
                    double vlaueDouble;
                    int unitNum;
                    // With unit "", the value is shown with one decimal and sent with unit number
                    // 0. With any non-empty unit, it is shown with two decimals and sent with unit
                    // number 1.
                    if (unit.equalsIgnoreCase("")) {
                        valueStr = WeightConverter.formatDecimals(value, 1);
                        vlaueDouble = WeightConverter.roundToTenth(value);
                        unitNum = 0;
                    } else {
                        valueStr = WeightConverter.formatDecimals(value, 2);
                        vlaueDouble = WeightConverter.roundToTwoDecimals(value);
                        unitNum = 1;
                    }
                    TapeMeasureResult tapeMeasureResult = new TapeMeasureResult();
                    tapeMeasureResult.setUnit(unitNum);
                    tapeMeasureResult.setLength(vlaueDouble);
                    // Every result sent from the ruler is marked as not stable.
                    tapeMeasureResult.setStable(false);
                    valueText.setText(GirthHelper.INSTANCE.buildUnitLabel(valueStr, unit, 25, 15));
                    if (listener != null) {
                        listener.onTapeResult(tapeMeasureResult);
                    }
                }
            }

            @Override
            public void onHandSlideChanged(boolean isHandSlide) {
                // Stored so that onValueChanged can tell a user drag from a programmatic change.
                handSlide = isHandSlide;
            }
        });

        // applyConfirmation(false) is sent before dismiss(), so the listener gets the choice
        // before onRecordDialogDismissed. dismiss() does not fire the cancel listener, so the
        // choice is reported only once.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.applyConfirmation(false);
                }
                dismiss();
            }
        });
        // Same order as the cancel button, but reports true.
        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.applyConfirmation(true);
                }
                dismiss();
            }
        });

        // replaces the logging dismiss listener set above
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs after every dismissal, whether it comes from the buttons, a cancel or
                // hideDialog.
                if (listener != null) {
                    listener.onRecordDialogDismissed();
                }
            }
        });

        // Swaps to the time panel, which also resets the picker.
        timeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        timeConfirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDate();
            }
        });

        // Returns to the value panel without sending anything. selectedTimeMillis keeps the
        // picker's last value, but only confirmDate passes a time on.
        timeCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValuePanel();
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is toggled before the refresh because the refresh picks the open or
                // close tip text from the current visibility.
                if (detailScroll.getVisibility() == View.GONE) {
                    detailScroll.setVisibility(View.VISIBLE);
                    refreshTypeInfo();
                } else {
                    // hide detail desc about girth measure
                    detailScroll.setVisibility(View.GONE);
                    refreshTypeInfo();
                }
            }
        });

    }

    /**
     * Runs on every showTimePicker, so each opening resets both the picker and selectedTimeMillis
     * to today at 08:00 and drops any earlier pick that was not confirmed.
     */
    private void setupTimePicker() {
        datePicker.setViewType(2);
        Calendar calendar = Calendar.getInstance();
        // Calendar fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so
        // the preset is 08:00:00.000 local time today. If the panel is opened at 07:30, the preset
        // is in the future and confirmDate rejects it until an earlier time is picked.
        calendar.set(11, 8);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(14, 0);
        long initTimeMillis = calendar.getTimeInMillis();
        datePicker.setTimeMillis(initTimeMillis);
        datePicker.setTimeOffset(2);
        // Set directly so confirmDate has a value even if the picker never reports a change.
        selectedTimeMillis = initTimeMillis;

        datePicker.setOnSelectedChangeListener(new PickTimeView.OnSelectedChangeListener() {
            @Override
            public void onSelectedChanged(PickTimeView view, long timeMillis) {
                Logger.logDebug(tag, "timeMillis-----" + timeMillis);
                selectedTimeMillis = timeMillis;
            }
        });
    }

    /**
     * Looks the views up on every call. Only a positive index fills the name, figure, posture and
     * method views, each read with the same key from a different ZalreTecConfig collection. An
     * index of 0 or below leaves the previous content in place, while the text sizes are applied
     * either way.
     */
    private void refreshTypeInfo() {
        TextView typeNameText = findViewById(R.id.girth_type_name_tv);
        TextView measureTipsText = findViewById(R.id.girth_method_tips);
        ImageView figureImg = findViewById(R.id.girth_figure_img);
        TextView readyText = findViewById(R.id.girth_preparatory_work_tv);
        TextView measureMethodText = findViewById(R.id.girth_measure_method_tv);
        int status = listener.findMeasuringIndex();
        if (status > 0) {
            int stringId = ZalreTecConfig.INSTANCE.getCircumferenceLabels().get(status);
            typeNameText.setText(stringId);
            int figureRes = ZalreTecConfig.INSTANCE.getSurroundFigures().get(status);
            figureImg.setImageResource(figureRes);
            int readyId = ZalreTecConfig.INSTANCE.getPostureTips().get(status);
            readyText.setText(readyId);
            int methodId = ZalreTecConfig.INSTANCE.getWrapTightenTips().get(status);
            measureMethodText.setText(methodId);
            if (detailScroll.getVisibility() == View.VISIBLE) {
                measureTipsText.setText(R.string.close_girth_measure_method);
            } else {
                measureTipsText.setText(R.string.open_girth_measure_method);
            }
        }
        typeNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        measureTipsText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
    }

    private void showValuePanel() {
        recordDataLayout.setVisibility(View.VISIBLE);
        recordTimeLayout.setVisibility(View.GONE);
    }

    private void confirmDate() {
        // Without a cached user nothing happens and the time panel stays open.
        UserModel user = UserManager.INSTANCE.getCachedUser();
        if (user == null) {
            return;
        }

        // For example, 1700000000123 ms becomes 1700000000 s, the unit the repository is queried
        // in.
        long timeStamp = selectedTimeMillis / 1000;
        // An existing girth entry for this user at that second blocks the choice with a toast.
        // This check runs before the future-time check, so a time that fails both shows only the
        // reselect message.
        if (GirthRepository.INSTANCE.findGirth(user.userId, timeStamp) != null) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.plz_reselect_date));
            return;
        }
        // Times later than now are refused and the time panel stays open.
        if (System.currentTimeMillis() < selectedTimeMillis) {
            ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.text_error_measure_time));
            return;
        }
        Date selectedTime = new Date(selectedTimeMillis);
        if (listener != null) {
            // Only a time that passed both checks reaches the listener. The label is then updated
            // and the value panel is shown again.
            listener.setMeasureTime(selectedTime);
        }
        timeText.setText(DateUtils.formatDate(selectedTime, 1));
        recordDataLayout.setVisibility(View.VISIBLE);
        recordTimeLayout.setVisibility(View.GONE);
    }

    /**
     * The panel is swapped first, then setupTimePicker resets the picker and the stored time.
     */
    private void showTimePicker() {
        recordDataLayout.setVisibility(View.GONE);
        recordTimeLayout.setVisibility(View.VISIBLE);
        setupTimePicker();
    }

    /**
     * Updates both the flag checked by the ruler callback and the ruler itself.
     */
    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        this.rulerView.setCanSlide(canSlide);
    }

    public GirthRecordDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.girth_record_dialog);
        // setCanceledOnTouchOutside(true) also makes the dialog cancelable. After these two calls,
        // an outside touch or the back key cancels the dialog and reaches the cancel listener.
        setCancelable(false);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // set dialog width
        if (window != null) {
            WindowManager.LayoutParams attributes;
            attributes = window.getAttributes();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // set gravity attribute
            window.setGravity(Gravity.BOTTOM);
            // set dim
            attributes.dimAmount = 0.1f;
            // set flag dim behind
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(attributes);
        }


        TextView toolTipsTv = findViewById(R.id.girth_time_Tv);

        recordDataLayout = findViewById(R.id.girth_record_data_Lly);
        recordTimeLayout = findViewById(R.id.girth_record_time_Lly);

        cancelLayout = findViewById(R.id.girth_record_cancel);
        confirmLayout = findViewById(R.id.girth_record_comfirm);

        timeCancelLayout = findViewById(R.id.girth_record_time_cancel);
        timeConfirmLayout = findViewById(R.id.girth_record_time_comfirm);

        timeConfirmText = findViewById(R.id.girth_record_time_comfirm_Tv);

        timeRow = findViewById(R.id.girth_record_time_Rly);
        timeText = findViewById(R.id.girth_record_time_Tv);
        timeDescText = findViewById(R.id.girth_record_time_desc_Tv);
        timeIcon = findViewById(R.id.girth_record_time_Iv);

        valueText = findViewById(R.id.girth_record_value);
        rulerView = findViewById(R.id.girth_rulerview);
        datePicker = findViewById(R.id.date_picker);
        titleLayout = findViewById(R.id.girth_record_title_ll);
        detailScroll = findViewById(R.id.girth_detail_desc_slv);
        // initEvent uses these views, so it must run after every findViewById above.
        initEvent();
    }

    /**
     * unit must not be null, because equalsIgnoreCase is called on it. It is stored first so that
     * later ruler callbacks format with the same rule.
     */
    public void setValue(Float value, String unit) {
        this.unit = unit;
        String formattedValue;
        if (unit.equalsIgnoreCase("")) {
            formattedValue = WeightConverter.formatDecimals(value, 1);
        } else {
            formattedValue = WeightConverter.formatDecimals(value, 2);
        }
        valueText.setText(GirthHelper.INSTANCE.buildUnitLabel(formattedValue, unit, 25, 15));

        // The ruler is given the value, the slide permission and the unit, then refresh redraws
        // it.
        rulerView.initValue(value, unit);
        rulerView.setCanSlide(canSlide);
        rulerView.setUnit(unit);
        rulerView.refresh();
    }

    /**
     * Shows the dialog if needed, resets the time label to the current time, shows the value
     * panel, collapses the details and refreshes the type info. The time label is set from now,
     * not from selectedTimeMillis.
     */
    public void displayRecord() {
        if (!isShowing()) {
            show();
        }
        timeText.setText(DateUtils.formatDate(new Date(), 1));
        recordDataLayout.setVisibility(View.VISIBLE);
        recordTimeLayout.setVisibility(View.GONE);
        detailScroll.setVisibility(View.GONE);
        refreshTypeInfo();
    }

    /**
     * Lets the caller turn the forwarding of ruler values on or off without a drag.
     */
    public void setHandSlide(boolean handSlide) {
        this.handSlide = handSlide;
    }

    /**
     * Applies one color to the ruler, the value text, the icon tint, the time panel texts and the
     * date picker.
     */
    public void setThemeColor(int themeColor) {
        // RulerView
        rulerView.setThemeColor(themeColor);
        rulerView.setValueColor(themeColor);
        // Value
        valueText.setTextColor(themeColor);
        // Icon
        timeIcon.setColorFilter(themeColor);
        timeIcon.setImageResource(R.drawable.girth_record_time_icon);
        // Time Panel
        timeDescText.setTextColor(themeColor);
        timeConfirmText.setTextColor(themeColor);
        // date picker
        datePicker.setThemeColor(themeColor);
    }

    /**
     * Dismisses only when the dialog is showing. The dismissal still triggers
     * onRecordDialogDismissed.
     */
    public void hideDialog() {
        if (isShowing())
            dismiss();
    }

}
