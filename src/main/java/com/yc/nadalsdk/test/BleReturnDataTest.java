/*
 * Injects test data into BleDataDispatcher. Each overload takes either a hex string or a byte
 * array, derives the other form with GBUtils, and dispatches both forms together.
 */
package com.yc.nadalsdk.test;

import com.yc.nadalsdk.log.LogUtils;
import com.yc.nadalsdk.utils.open.GBUtils;

import core.BleDataDispatcher;

public class BleReturnDataTest {

    public static BleReturnDataTest instance;

    public static synchronized BleReturnDataTest getInstance() {
        if (instance == null) {
            instance = new BleReturnDataTest();
        }
        return instance;
    }

    public void testBleReturnData(String data) {
        LogUtils.i("testBleReturnData");
        // The input string is passed on unchanged beside the bytes converted from it.
        byte[] value = GBUtils.getInstance().hexStringToBytes(data);
        BleDataDispatcher.getInstance().dispatch(data, value);
    }

    public void testBleReturnData(byte[] data) {
        LogUtils.i("testBleReturnData");
        String value = GBUtils.getInstance().bytes2HexString(data);
        BleDataDispatcher.getInstance().dispatch(value, data);
    }
}
