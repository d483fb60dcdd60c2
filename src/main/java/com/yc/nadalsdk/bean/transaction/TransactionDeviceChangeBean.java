/*
 * A concrete AbstractTransactionBean with no members of its own.
 */
package com.yc.nadalsdk.bean.transaction;

public class TransactionDeviceChangeBean extends AbstractTransactionBean {
}
