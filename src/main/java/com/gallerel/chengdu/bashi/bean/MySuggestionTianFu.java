/*
 * Response listing a user's suggestions. Each suggestion carries its type code and description,
 * submit time, plan name, line title, start and end stations, home and target names with their
 * coordinates as Strings, the suggestion text, and a reply with its time. Each field has one
 * getter and one setter that store the value unchanged.
 */
package com.gallerel.chengdu.bashi.bean;

import java.util.ArrayList;

public class MySuggestionTianFu extends BaseResponse {
    /**
     * Null until set; callers should guard against both null and an empty list.
     */
    private ArrayList<SuggestionTianFu> SuggestList;


    public ArrayList<SuggestionTianFu> getSuggestList() {
        return SuggestList;
    }

    public void setSuggestList(ArrayList<SuggestionTianFu> suggestList) {
        SuggestList = suggestList;
    }

    /**
     * Static nested class, so a SuggestionTianFu can be created on its own without a
     * MySuggestionTianFu instance.
     */
    public static class SuggestionTianFu {
        /**
         * Numeric type code that sits beside the text TypeDesc; the two are stored separately and
         * are not kept in step here.
         */
        private int SuggestionType;
        /**
         * Submit time is a String and is not parsed or validated.
         */
        private String SubmitTime;
        private String PlanName;
        private String LineTitle;
        private String StartStation;
        private String EndStation;
        private String Home;
        /**
         * Home longitude and latitude are Strings in the Lo/La pair, so coordinate use needs
         * parsing, and either may be null when unset.
         */
        private String HomeLo;
        private String HomeLa;
        private String Target;
        /**
         * Target coordinates follow the same Lo/La String pattern as the home pair.
         */
        private String TargetLo;
        private String TargetLa;
        private String Suggestion;
        /**
         * Reply text and ReplayTime are independent fields; a reply can be set with no time, or
         * the other way round.
         */
        private String Replay;
        private String TypeDesc;
        private String ReplayTime;

        public int getSuggestionType() {
            return SuggestionType;
        }

        public void setSuggestionType(int suggestionType) {
            SuggestionType = suggestionType;
        }

        public String getSubmitTime() {
            return SubmitTime;
        }

        public void setSubmitTime(String submitTime) {
            SubmitTime = submitTime;
        }

        public String getPlanName() {
            return PlanName;
        }

        public void setPlanName(String planName) {
            PlanName = planName;
        }

        public String getLineTitle() {
            return LineTitle;
        }

        public void setLineTitle(String lineTitle) {
            LineTitle = lineTitle;
        }

        public String getStartStation() {
            return StartStation;
        }

        public void setStartStation(String startStation) {
            StartStation = startStation;
        }

        public String getEndStation() {
            return EndStation;
        }

        public void setEndStation(String endStation) {
            EndStation = endStation;
        }

        public String getHome() {
            return Home;
        }

        public void setHome(String home) {
            Home = home;
        }

        public String getHomeLo() {
            return HomeLo;
        }

        public void setHomeLo(String homeLo) {
            HomeLo = homeLo;
        }

        public String getHomeLa() {
            return HomeLa;
        }

        public void setHomeLa(String homeLa) {
            HomeLa = homeLa;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }

        public String getTargetLo() {
            return TargetLo;
        }

        public void setTargetLo(String targetLo) {
            TargetLo = targetLo;
        }

        public String getTargetLa() {
            return TargetLa;
        }

        public void setTargetLa(String targetLa) {
            TargetLa = targetLa;
        }

        public String getSuggestion() {
            return Suggestion;
        }

        public void setSuggestion(String suggestion) {
            Suggestion = suggestion;
        }

        public String getReplay() {
            return Replay;
        }

        public void setReplay(String replay) {
            Replay = replay;
        }

        public String getTypeDesc() {
            return TypeDesc;
        }

        public void setTypeDesc(String typeDesc) {
            TypeDesc = typeDesc;
        }

        public String getReplayTime() {
            return ReplayTime;
        }

        public void setReplayTime(String replayTime) {
            ReplayTime = replayTime;
        }
    }
}
