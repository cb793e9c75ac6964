package kd.fi.cas.enums;

/**
 * Business types of a DCEP (digital currency) payment.
 */
public enum PayBusinessTypeEnum {
    WALLETUP("WALLETUP"),
    WALLETESSAY("WALLETESSAY"),
    WALLETTRANSFER("WALLETTRANSFER");

    private final String value;

    PayBusinessTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
