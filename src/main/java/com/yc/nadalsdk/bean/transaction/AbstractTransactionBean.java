/*
 * Base class for transaction beans. It holds a transaction code, a transaction id, an enable flag,
 * a timestamp and a cycle, each filled by its own setter. TransactionDeviceChangeBean extends it
 * without adding any members.
 */
package com.yc.nadalsdk.bean.transaction;

public abstract class AbstractTransactionBean {

    private int transactionCode;
    private long transactionId;
    private boolean enable;
    private long timestamp;
    private int cycle;

    public void setTransactionCode(int transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }
}
