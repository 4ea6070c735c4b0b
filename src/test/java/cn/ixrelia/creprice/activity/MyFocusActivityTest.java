package cn.ixrelia.creprice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ixlezo.entity.BasicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.basic.broadcast.CityListLoader;
import cn.ixrelia.creprice.basic.util.Util;
import cn.ixrelia.creprice.trend.activity.HousingInfoDetailActivity;
import cn.ixrelia.creprice.trend.activity.TownActivity;

/**
 * The user's follows come from the stand-in server; a followed estate or town opens its
 * trend, a kind the app can't show only says so; no follows show the empty tip.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFocusActivityTest extends AccountSteps {

    private static JsonObject follow(String type, String title, String queryJson) {
        JsonObject f = new JsonObject();
        f.addProperty("collectCode", data.nextId());
        f.addProperty("collectType", type);
        f.addProperty("title", title);
        f.addProperty("queryJson", queryJson);
        return f;
    }

    private static MyFocusActivity open() {
        return start(MyFocusActivity.class, new Intent(app(), MyFocusActivity.class));
    }

    @Test
    public void followsOpenTheirTrends() {
        JsonObject user = newUser();
        signIn(user);
        List<JsonObject> follows = new ArrayList<>();
        follows.add(follow("HA", "望京金色家园、住宅", "{\"city\":\"bj\",\"hacode\":\"bj0001\",\"proptype\":11,\"flag\":1}"));
        follows.add(follow("AREA", "望京", "{\"city\":\"bj\",\"district\":\"cy\",\"town\":\"wj\",\"townname\":\"望京\",\"distance\":\"500\",\"price1\":\"300\"}"));
        follows.add(follow("AREA", "功能区", "{\"city\":\"bj\",\"ifFuncarea\":true}"));
        data.follows.put(str(user, "userId"), follows);
        // the city list that the start loads, by which a follow's city code gets its name
        Util.cityList = null;
        CityListLoader.getInstance(app()).loadCityList();
        waitFor("the city list", () -> Util.cityList != null);
        MyFocusActivity page = open();
        RecyclerView list = page.findViewById(R.id.loveRecycler);
        waitFor("the follows", () -> list.getAdapter().getItemCount() == 3);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("望京行情", ((TextView) list.getChildAt(1).findViewById(R.id.title_view)).getText().toString());
        assertEquals("距离：500 多维条件", ((TextView) list.getChildAt(1).findViewById(R.id.focus_value)).getText().toString());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.focus_value).getVisibility());

        list.getChildAt(0).performClick();
        Intent estate = started(HousingInfoDetailActivity.class);
        BasicInfo info = (BasicInfo) estate.getSerializableExtra("info");
        assertEquals("bj0001", info.getHaid());
        assertEquals("望京金色家园", info.getHaname());
        assertEquals("北京", info.getCityName());
        assertEquals(0, info.getHousingflag());
        list.getChildAt(1).performClick();
        assertEquals("wj", ((BasicInfo) started(TownActivity.class).getSerializableExtra("info")).getTownCode());
        list.getChildAt(2).performClick();
        assertEquals("暂不支持该类型，请在PC端查看", toast());
        assertNull(started(HousingInfoDetailActivity.class));
    }

    @Test
    public void noFollowsShowTheEmptyTip() {
        signIn(newUser());
        MyFocusActivity page = open();
        waitFor("the empty tip", () -> page.findViewById(R.id.ll_love_empty_tip).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.loveRecycler).getVisibility());
        page.backView.performClick();
        assertTrue(page.isFinishing());
    }
}
