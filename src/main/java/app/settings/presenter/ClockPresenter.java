/*
 * Reads and writes three alarm slots kept in the system config. Each slot has a time under
 * clock_time_N and an on/off flag under clock_status_N. loadClocks builds all three slots for the
 * bound list view, and the other methods read or write one slot by its number. setView must run
 * before loadClocks.
 */
package app.settings.presenter;

import app.common.contract.ListView;
import app.systemconfig.SystemConfigHelper;

import com.torravel.foreign.base.marker.Bindable;
import com.torravel.foreign.base.marker.Identifiable;
import com.torravel.foreign.system.model.SettingModel;

import java.util.ArrayList;
import java.util.List;

public class ClockPresenter implements Identifiable, Bindable<ListView> {

    ListView view;
    public void setView(ListView clockView) {
        this.view = clockView;
    }

    public void loadClocks() {
        List<SettingModel> clockList = new ArrayList<>(3);

        // If nothing is stored yet, slot 1 reads 07:00, slot 2 reads 13:00 and slot 3 reads 19:00.
        // A slot with no stored flag reads as disabled.
        String[] defaultClockTimes = {"07:00","13:00","19:00"};

        // Keys are numbered from 1, so list item 0 reads clock_time_1. The index passed to
        // saveClock and the other single-slot methods must be 1 to 3 to reach the same entries.
        for(int i=0;i<3;i++) {
            SettingModel clockModel = new SettingModel();
            clockModel.time = SystemConfigHelper.INSTANCE.
                    getString("clock_time_" + (i+1),defaultClockTimes[i],0L);
            clockModel.enabled = SystemConfigHelper.INSTANCE.
                    getBoolean("clock_status_" + (i+1),false,0L);
            clockList.add(clockModel);
        }
        view.showList(clockList);
    }

    public void saveClock(int index, String time, boolean enabled) {
        SystemConfigHelper.INSTANCE.put("clock_time_" + index, time,0L, 0);
        SystemConfigHelper.INSTANCE.put("clock_status_" + index, enabled,0L, 0);
    }

    public boolean isClockEnabled(int index) {
        return SystemConfigHelper.INSTANCE.getBoolean("clock_status_" + index,false,0L);
    }

    public void setClockEnabled(int index, boolean enabled) {
        SystemConfigHelper.INSTANCE.put("clock_status_" + index, enabled,0L, 0);
    }

    public String getClockTime(int index, String defaultTime) {
        return SystemConfigHelper.INSTANCE.getString("clock_time_" + index,defaultTime,0L);
    }
}
