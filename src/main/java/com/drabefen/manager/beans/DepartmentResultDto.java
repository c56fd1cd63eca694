/*
 * Models the organisation structure response: resCode and resMessage map onto code and message,
 * and result is the root department. Each SubDepartments node holds its own id, name, parent id
 * and currentDepartmentNumber, plus a list of child nodes of the same type. The tree can therefore
 * nest to any depth, and a caller walks it by recursing through getSubDepartments.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 获取组织架构中返回的内容实体类
 */
public class DepartmentResultDto {

    /**
     * resCode
     */
    @SerializedName(value = "resCode")
    private int code;

    /**
     * resMessage
     */
    @SerializedName(value = "resMessage")
    private String message;

    /**
     * result
     */
    private SubDepartments result;

    public int getCode() {
        return code;
    }

    public SubDepartments getResult() {
        return result;
    }

    public void setResult(SubDepartments result) {
        this.result = result;
    }

    public static class SubDepartments {
        private int currentDepartmentNumber;
        private int depId;
        private String depName;
        private int parentDepId;

        /**
         * Children of this node; the same class is reused at every level, so a leaf's list is
         * empty, or null when the response left the field out.
         */
        private ArrayList<SubDepartments> subDepartments;

        public int getCurrentDepartmentNumber() {
            return currentDepartmentNumber;
        }

        public int getDepId() {
            return depId;
        }

        public String getDepName() {
            return depName;
        }

        public int getParentDepId() {
            return parentDepId;
        }

        public ArrayList<SubDepartments> getSubDepartments() {
            return subDepartments;
        }

        public void setCurrentDepartmentNumber(int currentDepartmentNumber) {
            this.currentDepartmentNumber = currentDepartmentNumber;
        }

        public void setDepId(int depId) {
            this.depId = depId;
        }

        public void setDepName(String depName) {
            this.depName = depName;
        }

        public void setParentDepId(int parentDepId) {
            this.parentDepId = parentDepId;
        }

        public void setSubDepartments(ArrayList<SubDepartments> subDepartments) {
            this.subDepartments = subDepartments;
        }
    }
}
