package cn.ixrelia.creprice.citylist;

/**
 * 城市列表的一项：城市名、城市代码和排序用的首字母（或省份名）。
 */
public class CityItem {
    private String name;
    private String cityCode;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
