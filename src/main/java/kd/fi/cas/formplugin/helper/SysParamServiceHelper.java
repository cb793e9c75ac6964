/*
 * Loads cash-management app parameters by organization from the parameter cache. It returns either
 * the per-org maps for a list of org ids, or one named value for a single org.
 */
package kd.fi.cas.formplugin.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.param.AppParam;
import kd.bos.ext.tmc.utils.commitToBe.enums.TmcAppEnum;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class SysParamServiceHelper {

    public static Map<String, Map<String, Object>> getCASParamByOrgIds(List<Long> orgIds) {
        AppParam appParam = new AppParam();
        appParam.setAppId(TmcAppEnum.CAS.getId());
        return SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(appParam, orgIds);
    }

    public static Object getCASParamByOrgIds(Long orgId, String paramName) {
        AppParam appParam = new AppParam();
        appParam.setAppId(TmcAppEnum.CAS.getId());
        List<Long> orgIds = new ArrayList<>(1);
        orgIds.add(orgId);
        Map<String, Map<String, Object>> paramsByOrg = SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(appParam, orgIds);
        // Results are keyed by the org id as a decimal string, so 1001L becomes "1001". The org
        // must have an entry; otherwise sysParams is null and the get call throws
        // NullPointerException.
        Map<String, Object> sysParams = paramsByOrg.get(String.valueOf(orgId));
        return sysParams.get(paramName);
    }
}
