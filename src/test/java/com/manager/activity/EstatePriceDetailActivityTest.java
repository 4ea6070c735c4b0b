package com.manager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixlezo.util.Constants;
import com.lib.entity.AssessParam;
import com.lib.entity.EstateInfo;
import com.manager.ManagerTestSupport;
import com.manager.R;
import com.manager.graphView.BetaGraphView;
import com.manager.graphView.HistogramBarView;
import com.manager.lib.general.Data.graph.FytBeta;
import com.manager.lib.general.Data.graph.FytResultBar;
import com.manager.lib.general.Data.graph.FytResultBarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/**
 * The valuation report of a property (its total from the estate's price and the area), its
 * charts drawn (a sale's bounds rounded, a rent's as they are), its similar cases (the estates
 * around), and an objection to it, which a price far off the valuation doesn't pass.
 */
@RunWith(RobolectricTestRunner.class)
public class EstatePriceDetailActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void valuesThePropertyAndTakesAnObjection() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        estate.setSuitname("望京的家");
        AssessParam term = new AssessParam();
        term.setCity("bj");
        term.setHacode("bj0001");
        term.setHaname("望京金色家园");
        term.setBldgarea(90);
        estate.setTerm(term);
        Intent start = new Intent().putExtra("estateInfo", estate).putExtra("flag", 1).putExtra("isFromAddEstate", true);
        EstatePriceDetailActivity report = Robolectric.buildActivity(EstatePriceDetailActivity.class, start).setup().get();

        TextView total = report.findViewById(R.id.txt_totalmoney);
        ManagerTestSupport.await(() -> total.getText().length() > 0);
        assertEquals("6,075,900", total.getText().toString());
        assertTrue(drawCharts(report).containsAll(Arrays.asList("60,800元/㎡", "74,300元/㎡"))); // bounds to the hundred

        report.findViewById(R.id.rl_xiangsianli).performClick();
        Intent similar = shadowOf(report).getNextStartedActivity();
        assertEquals(EstateCompareActivity.class.getName(), similar.getComponent().getClassName());
        ListView cases = Robolectric.buildActivity(EstateCompareActivity.class, similar).setup().get().findViewById(R.id.list);
        JsonObject valuedEstate = server.data.estate("bj0001");
        assertEquals(server.data.estatesNear(valuedEstate.get("lat").getAsDouble(), valuedEstate.get("lng").getAsDouble(), 3000).size(),
                cases.getAdapter().getCount());
        assertEquals("望京金色家园", ((TextView) cases.getAdapter().getView(0, null, cases).findViewById(R.id.textTitle)).getText().toString());

        report.findViewById(R.id.rl_gujiayiyi).performClick();
        Intent objection = shadowOf(report).getNextStartedActivity();
        assertEquals(EvaluateObjectionActivity.class.getName(), objection.getComponent().getClassName());
        JsonObject valued = ManagerTestSupport.suits(server).get(0).getAsJsonArray("reports").get(0).getAsJsonObject();
        assertEquals(valued.get("reportid").getAsString(), objection.getStringExtra("reportid"));

        EvaluateObjectionActivity form = Robolectric.buildActivity(EvaluateObjectionActivity.class, objection).setup().get();
        ManagerTestSupport.click(form.findViewById(R.id.btnpiangao));
        ((EditText) form.findViewById(R.id.etprice)).setText("200");
        ManagerTestSupport.click(form.findViewById(R.id.btnsubmit));
        assertEquals("您输入的数值严重偏离市场价值，请输入真实数据。", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.etprice)).setText("560");
        ManagerTestSupport.click(form.findViewById(R.id.btnsubmit));
        ManagerTestSupport.await(form::isFinishing);
        JsonObject objected = valued.getAsJsonObject("objection");
        assertEquals("1", objected.get("yyflag").getAsString());
        assertEquals(560, objected.get("exprice").getAsDouble(), 0.01);

        // the rent report's bounds, as they are
        EstatePriceDetailActivity rent = Robolectric.buildActivity(EstatePriceDetailActivity.class, new Intent(start).putExtra("flag", 2)).setup().get();
        TextView rentTotal = rent.findViewById(R.id.txt_totalmoney);
        ManagerTestSupport.await(() -> rentTotal.getText().length() > 0);
        assertTrue(drawCharts(rent).containsAll(Arrays.asList("94元/月/㎡", "115元/月/㎡")));
    }

    @Test
    public void theBetaGraphKeepsItsSizeOverMeasures() {
        BetaGraphView beta = new BetaGraphView(Robolectric.buildActivity(Activity.class).setup().get());
        beta.setDataSource(new FytBeta());
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        beta.measure(width, View.MeasureSpec.UNSPECIFIED);
        int height = beta.getMeasuredHeight();
        beta.measure(width, View.MeasureSpec.UNSPECIFIED);
        assertEquals(height, beta.getMeasuredHeight());
    }

    @Test
    public void aWiderRightMarginNarrowsTheBetaGraph() {
        BetaGraphView beta = new BetaGraphView(Robolectric.buildActivity(Activity.class).setup().get());
        beta.setDataSource(new FytBeta());
        int width = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        beta.measure(width, View.MeasureSpec.UNSPECIFIED);
        int height = beta.getMeasuredHeight();
        beta.getContentMargin()[2] += 40;
        beta.measure(width, View.MeasureSpec.UNSPECIFIED);
        assertEquals(height - 40, beta.getMeasuredHeight()); // the graph's diameter gives up the 40 px
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPriceWiderThanItsLabelStaysInItsBubble() {
        HistogramBarView histogram = new HistogramBarView(Robolectric.buildActivity(Activity.class).setup().get());
        FytResultBar bar = new FytResultBar();
        bar.unit = "元/㎡";
        for (int i = 1; i <= 5; i++) {
            FytResultBarItem item = new FytResultBarItem();
            item.x = i * 300000;
            item.y1 = i * 15;
            bar.items.add(item);
        }
        histogram.setDataSource(bar);
        histogram.setPriceValues(0, 0, 12345600f, 12345600f);
        histogram.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        histogram.layout(0, 0, 1080, 1200);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888);
        histogram.draw(new Canvas(bitmap)); // the first draw shows the bars alone from then on
        List<RectF> paths = new ArrayList<>();
        List<float[]> prices = new ArrayList<>();
        histogram.draw(new Canvas(bitmap) {
            @Override
            public void drawPath(Path path, Paint paint) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                paths.add(bounds);
                super.drawPath(path, paint);
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.startsWith("12,345,600")) {
                    prices.add(new float[] {x - paint.measureText(text) / 2, x + paint.measureText(text) / 2});
                }
                super.drawText(text, x, y, paint);
            }
        });
        assertEquals(2, prices.size());
        for (float[] price : prices) {
            assertTrue(paths.stream().anyMatch(p -> p.left <= price[0] && p.right >= price[1]));
        }
    }

    /** On the approval client, the report's 申请审批 asks for the loan in a dialog and files it. */
    @Test
    public void theApprovalDialogFilesALoan() {
        BackendServer server = ManagerTestSupport.signIn();
        ManagerTestSupport.suit(server, "S1", "望京的家", "bj0001", 90);
        EstateInfo estate = new EstateInfo();
        estate.setSuitcode("S1");
        AssessParam term = new AssessParam();
        term.setCity("bj");
        term.setHacode("bj0001");
        term.setHaname("望京金色家园");
        term.setBldgarea(90);
        estate.setTerm(term);
        Constants.currentClient = Constants.client.lvdi;
        try {
            EstatePriceDetailActivity report = Robolectric.buildActivity(EstatePriceDetailActivity.class,
                    new Intent().putExtra("estateInfo", estate).putExtra("flag", 1).putExtra("isFromAddEstate", true)).setup().get();
            report.findViewById(R.id.rl_manage).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_loan_years)).setText("12");
            ((EditText) dialog.findViewById(R.id.et_loan_price)).setText("3000000");
            dialog.findViewById(R.id.btn_positive).performClick();
            ManagerTestSupport.await(report::isFinishing);
        } finally {
            Constants.currentClient = Constants.client.fangjiaguanjia;
        }
    }

    /** Draws the report's charts; answers the texts of the first, the price distribution. */
    private static List<String> drawCharts(EstatePriceDetailActivity report) {
        ViewGroup charts = report.findViewById(R.id.layoutGraph);
        charts.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        charts.layout(0, 0, charts.getMeasuredWidth(), charts.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(720, Math.max(1, charts.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        charts.draw(new Canvas(bitmap));
        List<String> texts = new ArrayList<>();
        charts.getChildAt(0).draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }
        });
        return texts;
    }
}
