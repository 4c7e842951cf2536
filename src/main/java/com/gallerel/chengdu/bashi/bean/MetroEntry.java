/*
 * Metro response on top of BaseResponse: one colour value and a list of line entries, each with a
 * line label, begin and end stations, and begin and end times stored as Strings.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class MetroEntry extends BaseResponse {

    /**
     * One colour value for the whole response, not one per MetroLineEntry, so every line in the
     * list shares it.
     */
    private String ColorValue;
    /**
     * Null until set; getMetroLine returns this same list, so changes made through the getter
     * affect the response.
     */
    private ArrayList<MetroLineEntry> MetroLine;


    public String getColorValue() {
        return ColorValue;
    }

    public void setColorValue(String colorValue) {
        ColorValue = colorValue;
    }

    public ArrayList<MetroLineEntry> getMetroLine() {
        return MetroLine;
    }

    public void setMetroLine(ArrayList<MetroLineEntry> metroLine) {
        MetroLine = metroLine;
    }


    /**
     * Static nested class, so entries can be built without a MetroEntry instance, unlike the inner
     * classes used by other beans in this package.
     */
    public static class MetroLineEntry {
        private String LineN;
        private String BeginStation;
        private String EndStation;
        /**
         * The times are plain Strings; nothing here parses them or checks that BeginTime comes
         * before EndTime.
         */
        private String BeginTime;
        private String EndTime;

        public String getLineN() {
            return LineN;
        }

        public void setLineN(String lineN) {
            LineN = lineN;
        }

        public String getBeginStation() {
            return BeginStation;
        }

        public void setBeginStation(String beginStation) {
            BeginStation = beginStation;
        }

        public String getEndStation() {
            return EndStation;
        }

        public void setEndStation(String endStation) {
            EndStation = endStation;
        }

        public String getBeginTime() {
            return BeginTime;
        }

        public void setBeginTime(String beginTime) {
            BeginTime = beginTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }
    }
}
