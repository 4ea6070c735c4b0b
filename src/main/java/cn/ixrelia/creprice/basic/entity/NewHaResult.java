package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新增小区的结果
 */
public class NewHaResult implements Serializable {

    private String status;
    private List<String> haCode;
    private String taskId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getHaCode() {
        return haCode;
    }

    public void setHaCode(List<String> haCode) {
        this.haCode = haCode;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
