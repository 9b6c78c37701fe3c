/*
 * Message content kinds, with 1 for plain text and 2 for image with text.
 */
package io.rong.models;

public class MsgType {
    public static final int txt = 1;
    public static final int ImgText = 2;

}
