package com.torravel.foreign.system.model;

/**
 * One row of a settings list that a time and an on/off state make up (the clocks are one).
 */
public class SettingModel {
    /** The time shown, "HH:mm". */
    public String time;
    public boolean enabled;
}
