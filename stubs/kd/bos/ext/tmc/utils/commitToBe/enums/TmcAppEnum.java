// Stand-in for the host platform's treasury app ids.
package kd.bos.ext.tmc.utils.commitToBe.enums;

public enum TmcAppEnum {
    CAS("cas");

    private final String id;

    TmcAppEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
