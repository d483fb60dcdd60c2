/*
 * Holds an account judgment status int and a current Huid string, each with a getter and a setter,
 * so the values can be filled and read back.
 */
package com.yc.nadalsdk.bean.smart;

public class HeadsetAccountConfig {

    private int accountJudgmentStatus;
    private String currentHuid;

    public int getAccountJudgmentStatus() {
        return accountJudgmentStatus;
    }

    public void setAccountJudgmentStatus(int accountJudgmentStatus) {
        this.accountJudgmentStatus = accountJudgmentStatus;
    }

    public String getCurrentHuid() {
        return currentHuid;
    }

    public void setCurrentHuid(String currentHuid) {
        this.currentHuid = currentHuid;
    }
}
