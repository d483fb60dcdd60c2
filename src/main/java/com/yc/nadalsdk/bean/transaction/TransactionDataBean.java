/*
 * Describes one transaction entry: its id, title, content, timestamp, cycle, enable flag and code.
 * Every field except the code has both a getter and a setter; the code has only a setter.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionDataBean {

    private long transactionId;
    private String title;
    private String content;
    /**
     * timestamp is a long and cycle an int; both are stored as given, with no unit conversion.
     */
    private long timestamp;
    private int cycle;
    private boolean enable;
    private int transactionCode;

    public long getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * Named getEnable rather than isEnable; it returns the flag exactly as set, and false by
     * default.
     */
    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setTransactionCode(int transactionCode) {
        this.transactionCode = transactionCode;
    }
}
