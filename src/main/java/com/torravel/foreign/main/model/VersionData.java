package com.torravel.foreign.main.model;

import java.io.Serializable;

/**
 * A newer app version the server offers: its message, where to get it, and whether to show the
 * message (messageFlag) and the prompt (showFlag).
 */
public class VersionData implements Serializable {
    public String message;
    public String downloadUrl;
    public boolean messageFlag;
    public boolean showFlag;
}
