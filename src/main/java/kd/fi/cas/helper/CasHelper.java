package kd.fi.cas.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cas.util.EmptyUtil;

/**
 * Small helpers of the cash-management plugins.
 */
public class CasHelper {

    /** The text of a multi-language field in the current language. */
    public static String getLocalValue(DynamicObject obj, String key) {
        return obj.getLocaleString(key).getLocaleValue();
    }

    public static boolean isNotEmpty(Object obj) {
        return EmptyUtil.isNoEmpty(obj);
    }
}
