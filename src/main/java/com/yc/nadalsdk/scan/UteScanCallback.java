package com.yc.nadalsdk.scan;

import java.util.List;

/**
 * Results of UteBleClient.scanDevice: every advertisement seen, then the list once the scan ends.
 */
public interface UteScanCallback {

    void onScanning(UteScanDevice device);

    void onScanComplete(List<UteScanDevice> devices);

    void onScanFailed(int code);
}
