package com.lanlavio.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.ixrelia.creprice.basic.database.HaDao;
import cn.ixrelia.creprice.basic.entity.GpsToHaResult;
import cn.ixrelia.creprice.basic.entity.ImageInfo2;
import cn.ixrelia.creprice.basic.entity.NewHaResult;
import cn.ixrelia.creprice.basic.entity.TrendResultWrapper;

import com.ixlezo.entity.AroundSummaryItem;
import com.ixlezo.entity.HaInfo;
import com.lanlavio.DiscoveryTestSupport;
import com.lanlavio.callback.HaView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules under the map and the upload: saved records take the place of the server's copy of the
 * same estate, and one photo that fails doesn't stop the others.
 */
@RunWith(RobolectricTestRunner.class)
public class HaPresenterTest {

    /** The device goes back to the stand-in's default place, and stops reporting. */
    @After
    public void standBack() {
        DiscoveryTestSupport.standBack();
    }

    /** What the screen is told, in order. */
    static class Screen implements HaView {
        List<HaInfo> around;
        final List<String> uploaded = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        int finished;

        @Override public void showError(String result) { errors.add(result); }
        @Override public void showNewHaResult(NewHaResult result) { }
        @Override public void showAroundHa(List<HaInfo> result) { around = result; }
        @Override public void showTrend(TrendResultWrapper result) { }
        @Override public void showAroundSummary(List<AroundSummaryItem> result) { }
        @Override public void showGpsToHa(GpsToHaResult result) { }
        @Override public void showUploadFinished(boolean isFinished) { finished++; }
        @Override public void showImages(ArrayList<ImageInfo2> list) { }
        @Override public void showUploaded(String path) { uploaded.add(path); }
        @Override public void showHaList(ArrayList<HaInfo> list) { }
    }

    @Before
    public void loggedIn() throws Exception {
        DiscoveryTestSupport.start();
    }

    @Test
    public void aSavedRecordTakesThePlaceOfTheServersEstateOfItsNameAndPlace() throws Exception {
        HaInfo draft = new HaInfo();
        draft.setHaName("望京翠湖小区二期");
        draft.setLatitude(39.998558);
        draft.setLongitude(116.468588);
        HaDao.getInstance().save(DiscoveryTestSupport.USER_ID, draft);
        double[] gps = DiscoveryTestSupport.standAt(39.99628, 116.469897);

        Screen screen = new Screen();
        new HaPresenter(screen).loadAroundHa("bj", gps[0], gps[1], "pa");
        DiscoveryTestSupport.waitFor("the estates around", () -> screen.around != null);
        assertEquals("ha.unUpload", screen.around.get(0).getHa_type());
        assertEquals("望京翠湖小区二期", screen.around.get(0).getHaName());
        List<String> rest = new ArrayList<>();
        for (HaInfo ha : screen.around.subList(1, screen.around.size())) {
            rest.add(ha.getHaName());
        }
        assertTrue(rest.toString(), rest.contains("望京金色家园") && !rest.contains("望京翠湖小区二期"));
    }

    @Test
    public void aPhotoThatFailsIsSkippedAndTheRestGoUp() throws Exception {
        File photo = DiscoveryTestSupport.picture(RuntimeEnvironment.getApplication().getCacheDir() + "/2025 06 01 10 00 00.jpeg");
        HaInfo ha = new HaInfo();
        ha.setHaCode("bj0001");
        ha.setHaName("望京金色家园");
        String token = com.seltarel.UserSessionManager.getInstance().getUserInfo().getUserToken();

        Screen screen = new Screen();
        List<String> paths = new ArrayList<>(Arrays.asList("/sdcard/missing.jpeg", photo.getPath()));
        new HaPresenter(screen).uploadPhotos(token, "bj", ha, false, paths, "task-1", "", true);
        DiscoveryTestSupport.waitFor("the uploads", () -> screen.finished > 0);
        assertEquals(1, screen.finished);
        assertNull(screen.uploaded.get(0));
        assertEquals(photo.getPath(), screen.uploaded.get(1));
    }
}
