/*
 * Builds a fixed palette of twelve theme colors and gives the bound view one ThemeColorModel per
 * color, in the order listed. setView must run before loadThemeColors.
 */
package app.settings.presenter;

import android.graphics.Color;

import app.common.contract.ThemeView;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.ArrayList;
import java.util.List;

public class ThemeColorPresenter implements Identifiable, Bindable<ThemeView> {
    private ThemeView view;

    @Override
    public void setView(ThemeView themeView) {
        this.view = themeView;
    }

    public void loadThemeColors() {
        String themeColores = "#89ce5c,#0FBFEF,#006BAF,#D14683,#EE5B45,#9B539C,#00C99D,#FFA827,#8582A4,#F64B73,#F093BC,#2F2F89";
        String[] colors = themeColores.split(",");
        List<ThemeColorModel> colorModelList = new ArrayList<>(colors.length);

        for (String color : colors) {
            ThemeColorModel colorModel = new ThemeColorModel();
            // Color.parseColor throws IllegalArgumentException for an entry it cannot read, so
            // each entry in the string must stay a #RRGGBB value with no spaces around the commas.
            colorModel.color = Color.parseColor(color);
            colorModelList.add(colorModel);
        }

        view.showThemeColors(colorModelList);
    }
}
