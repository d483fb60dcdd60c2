/*
 * Groups a transaction code with a list of TransactionDataBean entries; the list is kept by
 * reference exactly as passed to the setter.
 */
package com.yc.nadalsdk.bean.transaction;

import java.util.List;

public class TransactionData {

    private int transactionCode;
    private List<TransactionDataBean> dataBeanList;

    public void setTransactionCode(int transactionCode) {
        this.transactionCode = transactionCode;
    }

    public void setDataBeanList(List<TransactionDataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
    }
}
