/*
 * Holds menstrual cycle data: counts of history and future cycles, a modify time, two manually
 * entered day counts and a list of per-cycle entries. The outer class and its nested entry class
 * are plain mutable holders. Nothing here computes or checks relations between fields, so
 * historyCycleSize plus futureCycleSize need not match the list's size. The list is stored and
 * returned as given, without copying.
 */
package com.yc.nadalsdk.bean;

import java.util.List;

public class MenstrualCycleData {

    private int historyCycleSize;
    private int futureCycleSize;
    private int modifyTime;
    private int manualMenstrualDays;
    private int manualCycleDays;
    /**
     * Stays null until setMenstrualDataList runs, so a caller iterating it must handle null as
     * well as an empty list.
     */
    private List<MenstrualData> menstrualDataList;

    public int getHistoryCycleSize() {
        return historyCycleSize;
    }

    public void setHistoryCycleSize(int historyCycleSize) {
        this.historyCycleSize = historyCycleSize;
    }

    public int getFutureCycleSize() {
        return futureCycleSize;
    }

    public void setFutureCycleSize(int futureCycleSize) {
        this.futureCycleSize = futureCycleSize;
    }

    public int getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(int modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getManualMenstrualDays() {
        return manualMenstrualDays;
    }

    public void setManualMenstrualDays(int manualMenstrualDays) {
        this.manualMenstrualDays = manualMenstrualDays;
    }

    public int getManualCycleDays() {
        return manualCycleDays;
    }

    public void setManualCycleDays(int manualCycleDays) {
        this.manualCycleDays = manualCycleDays;
    }

    public List<MenstrualData> getMenstrualDataList() {
        return menstrualDataList;
    }

    public void setMenstrualDataList(List<MenstrualData> menstrualDataList) {
        this.menstrualDataList = menstrualDataList;
    }

    /**
     * Static nested class, so entries are created without an outer instance; each holds menstrual
     * start and end times, an easy-to-pregnant window, cycle days and whether it was entered
     * manually.
     */
    public static class MenstrualData {

        private int menstrualStartTime;
        private int menstrualEndTime;
        private int easyToPregnantStartTime;
        private int easyToPregnantEndTime;
        private int cycleDays;
        /**
         * The field keeps its is prefix in the accessor names, getIsManual and setIsManual, rather
         * than isManual and setManual.
         */
        private boolean isManual;

        public int getMenstrualStartTime() {
            return menstrualStartTime;
        }

        public void setMenstrualStartTime(int menstrualStartTime) {
            this.menstrualStartTime = menstrualStartTime;
        }

        public int getMenstrualEndTime() {
            return menstrualEndTime;
        }

        public void setMenstrualEndTime(int menstrualEndTime) {
            this.menstrualEndTime = menstrualEndTime;
        }

        public int getEasyToPregnantStartTime() {
            return easyToPregnantStartTime;
        }

        public void setEasyToPregnantStartTime(int easyToPregnantStartTime) {
            this.easyToPregnantStartTime = easyToPregnantStartTime;
        }

        public int getEasyToPregnantEndTime() {
            return easyToPregnantEndTime;
        }

        public void setEasyToPregnantEndTime(int easyToPregnantEndTime) {
            this.easyToPregnantEndTime = easyToPregnantEndTime;
        }

        public int getCycleDays() {
            return cycleDays;
        }

        public void setCycleDays(int cycleDays) {
            this.cycleDays = cycleDays;
        }

        public boolean getIsManual() {
            return isManual;
        }

        public void setIsManual(boolean isManual) {
            this.isManual = isManual;
        }
    }
}
