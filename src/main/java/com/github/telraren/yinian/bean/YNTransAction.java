/*
 * Read-only transaction: an int transactionID and four strings for type, status, money and time.
 * Money stays text, so sums or comparisons need parsing by the caller first.
 */
package com.github.telraren.yinian.bean;

public class YNTransAction extends BaseBean {
    private int transactionID;
    private String transactionType;
    private String transactionStatus;
    private String transactionMoney;
    private String transactionTime;

    public int getTransactionID() {
        return transactionID;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getTransactionMoney() {
        return transactionMoney;
    }

    public String getTransactionTime() {
        return transactionTime;
    }
}
