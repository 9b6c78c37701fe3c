/*
 * Numeric message identifiers for pushed posts, post comments, post praise and merchant
 * categories.
 */
package io.rong.models;

public class MsgID {
    public static final int push_dynamic = 100;
    public static final int push_dynamic_comment = 101;
    public static final int push_dynamic_praise = 102;
    public static final int push_seller_category = 103;
}
