/*
 * Groups PlanResult, one voting option's name and share; VoteResult itself has no fields.
 */
package com.gallerel.chengdu.bashi.bean;

/**
 * 线路投票结果（GetLineItemResultList）里每个方案的名称和得票百分比。
 */
public class VoteResult {

    public static class PlanResult {
        private String ItemName;
        /** 得票百分比（0-100） */
        private int VoteCount;

        public String getItemName() {
            return ItemName;
        }

        public void setItemName(String itemName) {
            ItemName = itemName;
        }

        /**
         * A share, not a count: 35 means the option got 35 of every 100 votes.
         */
        public int getVoteCount() {
            return VoteCount;
        }

        public void setVoteCount(int voteCount) {
            VoteCount = voteCount;
        }
    }
}
