/*
 * Fixed Chinese notification texts for verification results, coupon requests, new posts and
 * merchant category pushes.
 */
package io.rong.models;

public class Msg {
    public static final String authen_success_msg = "你有认证已经通过审核";
    public static final String authen_failed_msg = "你有认证审核失败";
    public static final String coupon_use = "有人申请使用优惠券";

    public static final String dynamic_msg = "新动态";
    public static final String category_msg = "推送商家分类";
}
