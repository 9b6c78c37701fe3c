/*
 * Two-digit string prefixes for user, shop, HT and supermarket orders.
 */
package com.mall.core.vo;

public interface OrderPrefix {

	String PP_USER_ORDER = "66";
	String PP_SHOP_ORDER = "77";
	String PP_HT_ORDER = "88";
	String PP_SUPERMARKET_ORDER = "55";
}
