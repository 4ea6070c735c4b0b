package cn.ixrelia.creprice.radar;

/**
 * 附近页面的一次查询：物业类型、交易类型、功能类型和关键词，由 NearByFragment 交给每一页。
 */
public class HousingQuery {

    public final String propType;
    public final String dealType;
    public final String funcType;
    public final String keyword;

    public HousingQuery(String propType, String dealType, String funcType, String keyword) {
        this.propType = propType;
        this.dealType = dealType;
        this.funcType = funcType;
        this.keyword = keyword;
    }
}
