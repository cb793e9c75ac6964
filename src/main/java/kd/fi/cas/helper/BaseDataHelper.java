package kd.fi.cas.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.cas.enums.SettleMentTypeEnum;

/**
 * Checks on basedata.
 */
public class BaseDataHelper {

    /** Whether the settlement type is of the DCEP kind; false without one. */
    public static boolean isSettleTypeDcep(DynamicObject settleType) {
        return settleType != null && SettleMentTypeEnum.DCEP.getValue().equals(settleType.getString("settlementtype"));
    }
}
