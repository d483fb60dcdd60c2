/*
 * Carries a transaction code and a transaction id, both fixed by the constructor.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionDeviceDeleteBean {

    private int transactionCode;
    private long transactionId;

    public TransactionDeviceDeleteBean(int transactionCode, long transactionId) {
        this.transactionCode = transactionCode;
        this.transactionId = transactionId;
    }
}
