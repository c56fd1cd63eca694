/*
 * Holds one paged company user query response as Gson maps it: resCode and resMessage fill code
 * and message through their serialized names, and result carries the page. The nested result pairs
 * the current page's CompanyUserInfo items with currentPage, pageSize and totalRowsAmount, so a
 * caller can tell whether more pages remain by comparing the rows seen so far with the total.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 企业版用户Dto
 */
public class CompanyUserDto {


    /**
     * result
     */
    private CompanyUserResult result;
    /**
     * resMessage
     */
    @SerializedName(value = "resMessage")
    private String message;

    /**
     * resCode
     */
    @SerializedName(value = "resCode")
    private int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public CompanyUserResult getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(CompanyUserResult result) {
        this.result = result;
    }

    /**
     * Inner rather than static, so each instance belongs to an enclosing CompanyUserDto; items
     * holds only the rows of currentPage, while totalRowsAmount counts rows across all pages.
     */
    public class CompanyUserResult {
        private int currentPage;
        /**
         * items
         */
        private List<CompanyUserInfo> items;
        private int pageSize;
        private int totalRowsAmount;

        public int getCurrentPage() {
            return currentPage;
        }

        public List<CompanyUserInfo> getItems() {
            return items;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalRowsAmount() {
            return totalRowsAmount;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setItems(List<CompanyUserInfo> items) {
            this.items = items;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalRowsAmount(int totalRowsAmount) {
            this.totalRowsAmount = totalRowsAmount;
        }

    }

}
