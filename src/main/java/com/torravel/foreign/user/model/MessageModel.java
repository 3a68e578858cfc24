package com.torravel.foreign.user.model;

import java.io.Serializable;

/** A message of the account's inbox. */
public class MessageModel implements Serializable {
    /** The server's id of the message. */
    public long id;
}
