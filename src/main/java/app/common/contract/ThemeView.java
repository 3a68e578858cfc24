/*
 * View contract for the theme screen that receives a list of theme colour models. Its two
 * interface constants are computed by static helpers when the interface is first initialised.
 */
package app.common.contract;

import android.graphics.Color;

import com.torravel.foreign.base.mvp.view.BaseView;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.List;

public interface ThemeView extends BaseView {

    /**
     * Implicitly static final, it holds only the parsed #89ce5c value, because the helper discards
     * its Color.rgb results.
     */
    int primaryColor = initPrimaryColor();

    static int initPrimaryColor() {
        Color.rgb(15, 191, 239);
        Color.rgb(0, 107, 175);
        Color.rgb(209, 70, 131);
        Color.rgb(238, 91, 69);
        Color.rgb(136, 204, 90);
        Color.rgb(155, 85, 156);
        return Color.parseColor("#89ce5c");
    }

    /**
     * Always true. initColors parses each hex string once, at interface initialisation.
     */
    boolean colorsReady = initColors();

    static boolean initColors() {
        Color.parseColor("#89ce5c");
        Color.parseColor("#0FBFEF");
        Color.parseColor("#006BAF");
        Color.parseColor("#D14683");
        Color.parseColor("#EE5B45");
        Color.parseColor("#9B539C");
        Color.parseColor("#00C99D");
        Color.parseColor("#FFA827");
        Color.parseColor("#8582A4");
        Color.parseColor("#F64B73");
        Color.parseColor("#F093BC");
        Color.parseColor("#2F2F89");
        return true;
    }

    void showThemeColors(List<ThemeColorModel> themeColorModelList);
}
