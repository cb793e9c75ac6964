package kd.fi.cas.enums;

/**
 * Kinds of settlement type (field settlementtype of a settlement type).
 */
public enum SettleMentTypeEnum {
    DCEP("DCEP");

    private final String value;

    SettleMentTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
