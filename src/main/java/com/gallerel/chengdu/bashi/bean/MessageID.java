package com.gallerel.chengdu.bashi.bean;

/**
 * Fixed set of four message identifiers whose string form is the constant's declared name.
 */
public enum MessageID {
    RB0101,
    RB0102,
    IB0101,
    UD0101;
    /**
     * Both getName and toString return name(), so they give the same text as the enum constant
     * itself.
     */
    public String getName() {
        return this.name();
    }

    @Override
    public String toString() {
        return this.name();
    }
}
