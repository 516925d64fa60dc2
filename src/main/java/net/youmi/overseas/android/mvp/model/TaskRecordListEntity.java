/*
 * Gson model of one page of reward records, shaped like TaskListEntity. "tot", "p" and "n" give
 * the total, the page number and the page size, and "data" holds that page's TaskRecordEntity
 * items.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskRecordListEntity {

    @SerializedName("tot")
    private long total;
    @SerializedName("p")
    private int pageNum;
    @SerializedName("n")
    private int pageSize;
    /**
     * Null when "data" is absent, so callers must check before use.
     */
    @SerializedName("data")
    private List<TaskRecordEntity> taskRecordEntityList;

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<TaskRecordEntity> getTaskRecordEntityList() {
        return taskRecordEntityList;
    }

    public void setTaskRecordEntityList(List<TaskRecordEntity> taskRecordEntityList) {
        this.taskRecordEntityList = taskRecordEntityList;
    }
}
