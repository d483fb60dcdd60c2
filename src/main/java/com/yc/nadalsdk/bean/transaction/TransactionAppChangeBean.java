/*
 * Carries a transaction code and id with a type and a data length, all fixed by the constructor;
 * it stands alone and does not extend AbstractTransactionBean.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionAppChangeBean {

    private int transactionCode;
    private long transactionId;
    private int type;
    private int dataLen;

    public TransactionAppChangeBean(int transactionCode, long transactionId, int type, int dataLen) {
        this.transactionCode = transactionCode;
        this.transactionId = transactionId;
        this.type = type;
        this.dataLen = dataLen;
    }
}
