package cn.ixrelia.creprice.basic.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 文章列表
 */
public class ArticleListInfo implements Serializable {

    private int page;
    private int pageSize;
    private int totalSize;
    private List<ArticleInfo> items;

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public List<ArticleInfo> getItems() {
        return items;
    }

    public void setItems(List<ArticleInfo> items) {
        this.items = items;
    }
}
