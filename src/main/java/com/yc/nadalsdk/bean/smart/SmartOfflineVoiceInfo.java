/*
 * Holds a state, a device id string, a language type and two int model fields, offline speech
 * model and large model. Each field is filled by its own setter, so unset ints stay 0 and the id
 * stays null.
 */
package com.yc.nadalsdk.bean.smart;

public class SmartOfflineVoiceInfo {

    private int state;
    private String deviceId;
    private int languageType;
    private int offlineSpeechModel;
    private int largeModel;

    public void setState(int state) {
        this.state = state;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setOfflineSpeechModel(int offlineSpeechModel) {
        this.offlineSpeechModel = offlineSpeechModel;
    }

    public void setLargeModel(int largeModel) {
        this.largeModel = largeModel;
    }
}
