package cn.ixrelia.creprice.basic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ixrelia.creprice.basic.context.ContextHolder;

import com.ixlezo.entity.HaInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The records saved but not uploaded live in HaDao: one row per estate and user, found
 * again by name and position, and near a point.
 */
@RunWith(RobolectricTestRunner.class)
public class HaDaoTest {

    /** Each test starts on a fresh database: the shared connection of an earlier test is dropped. */
    @Before
    public void freshDatabase() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        Field database = HaDatabaseHelper.class.getDeclaredField("database");
        database.setAccessible(true);
        database.set(null, null);
        HaDao.getInstance().dbHelper = null;
    }

    private static HaInfo ha(String name, double lng, double lat) {
        HaInfo ha = new HaInfo();
        ha.setHaName(name);
        ha.setLongitude(lng);
        ha.setLatitude(lat);
        return ha;
    }

    @Test
    public void savingTheSameEstateAgainUpdatesItsRow() {
        HaDao dao = HaDao.getInstance();
        dao.save("10001", ha("望京金色家园", 116.471206, 39.994005));
        HaInfo again = ha("望京金色家园", 116.47121, 39.99401);
        again.setRemark("东门");
        dao.save("10001", again);
        dao.save("10001", ha("望京翠湖小区二期", 116.468588, 39.998558));

        List<HaInfo> saved = dao.queryByUid("10001");
        assertEquals(2, saved.size());
        for (HaInfo ha : saved) {
            assertEquals("ha.unUpload", ha.getHa_type());
            assertTrue(ha.getDb_id() > 0);
            if (ha.getHaName().equals("望京金色家园")) {
                assertEquals("东门", ha.getRemark());
            }
        }
        assertEquals(0, dao.queryByUid("10002").size());

        dao.deleteById(saved.get(0).getDb_id());
        assertEquals(1, dao.queryByUid("10001").size());
    }

    @Test
    public void nearbyRecordsAreTheUsersWithinTheDistanceAndNamedWhenAsked() {
        HaDao dao = HaDao.getInstance();
        dao.save("10001", ha("望京金色家园", 116.471206, 39.994005));
        dao.save("10001", ha("", 116.4720, 39.9945));
        dao.save("10001", ha("三里屯锦绣苑", 116.452455, 39.936506));
        dao.save("10002", ha("望京翠湖小区二期", 116.4712, 39.9940));

        assertEquals(2, dao.queryNearby("10001", 116.4712, 39.9940, 500).size());
        List<?> named = dao.queryNearbyFiltered("10001", 116.4712, 39.9940, 500, false);
        assertEquals(1, named.size());
        assertEquals("望京金色家园", ((HaInfo) named.get(0)).getHaName());
    }
}
