/*
 * Carries a transaction code, a transaction id and an int reason, all fixed by the constructor.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionAppDeleteBean {

    private int transactionCode;
    private long transactionId;
    private int reason;

    public TransactionAppDeleteBean(int transactionCode, long transactionId, int reason) {
        this.transactionCode = transactionCode;
        this.transactionId = transactionId;
        this.reason = reason;
    }
}
