// Stand-in for the host platform's app parameters, read from the store's "sys_param" rows.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import standin.Store;

public class SystemParamServiceHelper {
    /** The app's parameters of each org, keyed by the org id as a string. */
    public static Map<String, Map<String, Object>> loadBatchAppParameterByOrgFromCache(AppParam appParam, List<Long> orgIds) {
        Map<String, Map<String, Object>> byOrg = new HashMap<>();
        for (Long org : orgIds) {
            Map<String, Object> params = new HashMap<>();
            for (DynamicObject row : Store.query("sys_param", new QFilter("app", "=", appParam.getAppId()).and("org", "=", org))) {
                params.putAll(row.getDynamicObject("params"));
            }
            byOrg.put(String.valueOf(org), params);
        }
        return byOrg;
    }
}
