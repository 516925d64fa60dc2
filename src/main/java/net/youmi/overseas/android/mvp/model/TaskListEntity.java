/*
 * Gson model of one page of offers. The short keys "tot", "p" and "n" map to the total count, the
 * page number and the page size, and "data" holds that page's TaskEntity rows.
 */
package net.youmi.overseas.android.mvp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaskListEntity {

    @SerializedName("tot")
    private long total;
    @SerializedName("p")
    private int pageNum;
    @SerializedName("n")
    private int pageSize;
    /**
     * Null when "data" is absent, and it may hold fewer than pageSize items on the last page.
     */
    @SerializedName("data")
    private List<TaskEntity> taskEntityList;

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

    public List<TaskEntity> getTaskEntityList() {
        return taskEntityList;
    }

    public void setTaskEntityList(List<TaskEntity> taskEntityList) {
        this.taskEntityList = taskEntityList;
    }
}
