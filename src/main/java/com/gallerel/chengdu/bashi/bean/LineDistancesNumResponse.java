/*
 * Response holder for a line-level status and message plus a list of per-line records, each
 * carrying a line label, a count, an update time, an extra code, a message and a crowding value.
 * It does not extend BaseResponse and declares its own status and msg fields. Callers fill it
 * through setters and read it back through the matching getters.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class LineDistancesNumResponse {
    private int status;
    private String msg;
    private ArrayList<Distances> list;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<Distances> getList() {
        return list;
    }

    public void setList(ArrayList<Distances> list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so each Distances instance is bound to an enclosing
     * LineDistancesNumResponse and must be created as outer.new Distances().
     */
    public class Distances {
        private String Line;
        /**
         * Count is kept as a String, not a number, so callers must parse it themselves before
         * doing arithmetic.
         */
        private String Count;
        private String UpTime;
        private int ExtCode;
        private String Message;
        /**
         * crowded is a primitive int, so it reads 0 when it is never set.
         */
        private int crowded;

        public String getLine() {
            return Line;
        }

        public void setLine(String line) {
            Line = line;
        }

        public String getCount() {
            return Count;
        }

        public void setCount(String count) {
            Count = count;
        }

        public String getUpTime() {
            return UpTime;
        }

        public void setUpTime(String upTime) {
            UpTime = upTime;
        }

        public int getExtCode() {
            return ExtCode;
        }

        public void setExtCode(int extCode) {
            ExtCode = extCode;
        }

        public String getMessage() {
            return Message;
        }

        public void setMessage(String message) {
            Message = message;
        }

        public int getCrowded() {
            return crowded;
        }

        public void setCrowded(int crowded) {
            this.crowded = crowded;
        }
    }
}
