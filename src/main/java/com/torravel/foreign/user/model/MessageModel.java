package com.torravel.foreign.user.model;

import java.io.Serializable;

/** A message of the account's inbox. */
public class MessageModel implements Serializable {
    /** The server's id of the message. */
    public long id;
    /** Where the message leads: host and path of its page (empty: nowhere). */
    public String hostName = "";
    public String pathName = "";
    /** 0 while unread. */
    public int viewFlag;
    public int operateFlag;
    public int operateStatus;
    public long relationId;
    public String content = "";
    public String createdAt = "";

    /** 0 while unread (the view flag). */
    public int getStatus() {
        return viewFlag;
    }

    /** Whether the message leads to a page. */
    public boolean isNavigable() {
        return pathName != null && !pathName.isEmpty();
    }

    /** Whether it is the reply to a feedback (its path names the feedback page). */
    public boolean isFeedbackMessage() {
        return pathName != null && pathName.startsWith("notifications_feedback");
    }

    /** Opens the message's page among the app's H5 pages. */
    public void open(android.content.Context context) {
        context.startActivity(com.torravel.foreign.h5.view.activity.Html5Activity.getStartIntent(context, pathName));
    }
}
