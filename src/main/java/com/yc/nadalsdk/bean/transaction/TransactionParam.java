/*
 * Holds a transaction code with three ints, max count, title length and content length, each
 * filled by its own setter; unset fields stay 0.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionParam {

    private int transactionCode;
    private int maxCount;
    private int titleLength;
    private int contentLength;

    public void setTransactionCode(int transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setTitleLength(int titleLength) {
        this.titleLength = titleLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }
}
