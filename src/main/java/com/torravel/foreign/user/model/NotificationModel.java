package com.torravel.foreign.user.model;

import com.google.gson.annotations.SerializedName;

/** A notice from the app's server ("notices" of notices/list_notice). */
public class NotificationModel {
    /** The server's id of the notice; the paging cursor. */
    public long id;

    /** Its title as the list shows it. */
    public String title;

    /** 0 while the account has not read the notice. */
    @SerializedName("read_flag")
    private int readState;

    public int getReadState() {
        return readState;
    }
}
