/*
 * Collects descriptive values about a device: string fields such as its address, cert model,
 * glasses Sn, serial number, glasses id and the headset, hardware and glasses versions, and int
 * fields for OTA area, activate time and warranty time. Every field has a setter, while only
 * address, cert model, serial number, hardware version and glasses version have getters.
 * UteBleConnection.getDeviceInfo hands it to callers as the data of the Response from
 * CommandDispatcher.requestDeviceInfo.
 */
package com.yc.nadalsdk.bean.smart;

public class SmartDeviceInfo {

    private String address;
    private String certModel;
    private String glassesSn;
    private String headSetVersion;
    private String deviceHardwareVersion;
    private String deviceVersionType;
    private String glassesId;
    private int otaArea;
    private String serialNumber;
    /**
     * activateTime and warrantyTime are plain ints stored as given; no unit or epoch is applied
     * here.
     */
    private int activateTime;
    private int warrantyTime;
    private String glassesVersion;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCertModel(String certModel) {
        this.certModel = certModel;
    }

    public void setGlassesSn(String glassesSn) {
        this.glassesSn = glassesSn;
    }

    public void setHeadSetVersion(String headSetVersion) {
        this.headSetVersion = headSetVersion;
    }

    public void setDeviceHardwareVersion(String deviceHardwareVersion) {
        this.deviceHardwareVersion = deviceHardwareVersion;
    }

    public void setDeviceVersionType(String deviceVersionType) {
        this.deviceVersionType = deviceVersionType;
    }

    public void setGlassesId(String glassesId) {
        this.glassesId = glassesId;
    }

    public void setOtaArea(int otaArea) {
        this.otaArea = otaArea;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setActivateTime(int activateTime) {
        this.activateTime = activateTime;
    }

    public void setWarrantyTime(int warrantyTime) {
        this.warrantyTime = warrantyTime;
    }

    public void setGlassesVersion(String glassesVersion) {
        this.glassesVersion = glassesVersion;
    }

    public String getAddress() {
        return address;
    }

    public String getCertModel() {
        return certModel;
    }

    /**
     * Returns serialNumber, which is a separate field from glassesSn; setting one does not change
     * the other.
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceHardwareVersion() {
        return deviceHardwareVersion;
    }

    public String getGlassesVersion() {
        return glassesVersion;
    }
}
