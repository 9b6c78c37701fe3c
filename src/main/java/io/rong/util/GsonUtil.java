/*
 * Converts an object to a JSON string using fastjson's default settings, whatever the class name
 * suggests.
 */
package io.rong.util;

import com.alibaba.fastjson.JSON;

public class GsonUtil {

    /**
     * Bean转Json串；cls 参数不参与序列化
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String toJson(Object obj, Class cls) {
        return JSON.toJSONString(obj);
    }
}
