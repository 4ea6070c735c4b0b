package cn.ixrelia.creprice.tmp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 城市列表的一行：字母标题或城市名；城市行还带着城市代码。
 */
public class CityListItem extends TextView {
    private String mCityCode;

    public CityListItem(Context context) {
        super(context);
    }

    public CityListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemTitle(String title) {
        setText(title);
    }

    public String getCityName() {
        return getText().toString();
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getCityCode() {
        return mCityCode;
    }
}
