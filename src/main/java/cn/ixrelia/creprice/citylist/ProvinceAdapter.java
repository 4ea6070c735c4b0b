package cn.ixrelia.creprice.citylist;

import android.content.Context;

import java.util.List;

/**
 * 按省份分组的城市列表（每项的 sortLetters 为省份名）：每省第一行的上方显示省份名。
 */
public class ProvinceAdapter extends CityAdapter {

    public ProvinceAdapter(Context context, List<CityItem> list) {
        super(context, list);
    }

    /** 省份 province 的第一个城市的位置；没有时为 -1 */
    public int getPositionForProvince(String province) {
        for (int i = 0; i < mList.size(); i++) {
            if (province != null && province.equals(mList.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }
}
