package com.yc.nadalsdk.utils.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yc.nadalsdk.ble.open.UteBleClient;

import java.util.ArrayList;
import java.util.List;

public class SPUtil {

    public static final String NAME = "nadal_sdk";
    public static final String SUP_ALARM_COUNT = "sup_alarm_count";
    public static final String ALARM_FUNCTION_LIST = "alarm_function_list";
    public static final String PHONE_MTU = "phone_mtu";

    public static SPUtil instance;

    public synchronized static SPUtil getInstance() {
        if (instance == null) {
            instance = new SPUtil();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return UteBleClient.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public int getSupAlarmCount() {
        return prefs().getInt(SUP_ALARM_COUNT, 0);
    }

    public void setSupAlarmCount(int count) {
        prefs().edit().putInt(SUP_ALARM_COUNT, count).apply();
    }

    public List<Integer> getAlarmFunctionList() {
        String json = prefs().getString(ALARM_FUNCTION_LIST, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }

    public void setAlarmFunctionList(List<Integer> list) {
        prefs().edit().putString(ALARM_FUNCTION_LIST, new Gson().toJson(list)).apply();
    }

    // The transport stores the negotiated MTU here; 23 is the BLE default.
    public int getPhoneMtu() {
        return prefs().getInt(PHONE_MTU, 23);
    }

    public void setPhoneMtu(int mtu) {
        prefs().edit().putInt(PHONE_MTU, mtu).apply();
    }
}
