package com.torravel.foreign.system.model;

/**
 * One feedback of the user and its reply, as the server's "previous_ary" lists them.
 */
public class FeedBackModel {
    /** The server's id of the entry. */
    public long id;
    /** The feedback this entry belongs to. */
    public long feedbackId;
    public String email;
    public String content;
    public String createdTimestamp;
    /** Host that the attached files' paths are relative to. */
    public String fileHost;
    /** Paths of the attached files; null when none are attached. */
    public String[] filePaths;
}
