/*
 * Shared key names for message fields such as sender, recipient, title, body, time and data, which
 * keeps each spelling in one place.
 */
package io.rong.models;

public class MsgKey {

    public static final String userID = "userID";
    public static final String msgID = "msgID";
    public static final String type = "type";
    public static final String title = "title";
    public static final String msg = "msg";
    public static final String time = "time";
    public static final String fromUserID = "fromUserID";
    public static final String toUserID = "toUserID";
    public static final String data = "data";
}
