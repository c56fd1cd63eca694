/*
 * Target of reply parsing. getResult may be null when the reply carries no result list.
 */
package com.drabefen.manager.beans;

import java.util.List;

/**
 * The server's reply listing the user's contact groups; type "Group", "Collection" or "External".
 */
public class GroupDto {
    private int resCode;
    private List<GroupInfo> result;

    public List<GroupInfo> getResult() {
        return result;
    }

    public static class GroupInfo {
        /**
         * Boxed, so it is null when the reply has no id; unboxing it into a long would throw.
         */
        private Long id;
        private String name;
        private String type;
        private int userNum;

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getUserNum() {
            return userNum;
        }
    }
}
