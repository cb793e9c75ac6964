package kd.fi.cas.consts;

/**
 * Ids of the pay bill types that the plugins tell apart.
 */
public class BillTypeConstants {
    /** 现金付款单 */
    public static final Long PAYBILL_CASH = 1001L;
    /** 数字人民币付款单 */
    public static final Long PAYBILL_DCEP = 1002L;
}
