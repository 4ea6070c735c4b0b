/*
 * Lists the records that HaDao stores for the signed-in user, lets the user swipe to delete them
 * or open one in DiscoveryDetailActivity, and reports back to the caller when it closes. Both
 * initViews and onCreate feed the same haList into the adapter, and reloadData refills that list
 * from the database after each change. A delete sets needRefresh, and the close button or back key
 * returns it as isNeedRefresh. When the detail screen answers request 1032 with 1033, this screen
 * passes 1033 on and closes as well.
 */
package com.lanlavio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.activity.BasicActivity;
import cn.ixrelia.creprice.basic.database.HaDao;
import com.ixlezo.entity.HaInfo;
import cn.ixrelia.creprice.basic.util.Util;

import com.daimajia.swipe.util.Attributes;
import com.lanlavio.R;
import com.seltarel.UserSessionManager;
import com.lanlavio.adapter.HaInfoAdapter;
import com.lanlavio.view.UploadListView;

import java.util.ArrayList;
import java.util.List;

public class NotUploadedActivity extends BasicActivity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView editButton;
    private TextView countText;
    private UploadListView listView;
    private LinearLayout emptyLayout;
    /**
     * Shared with the adapter: reloadData clears and refills this same list instead of replacing
     * it, so the adapter keeps working on the list it was built with.
     */
    private List<HaInfo> haList;
    private HaInfoAdapter adapter;
    private boolean editMode;
    /**
     * Becomes true after any delete on this screen and is never reset, so a later close reports
     * isNeedRefresh even if the list was reloaded since.
     */
    private boolean needRefresh;
    /**
     * Guards the footer so it is added once, because each addFooterView call appends another
     * footer row.
     */
    private boolean footerAdded;

    /**
     * The haInfo extra is only written when it is non-null; both callers here pass null, so only
     * the isNeedRefresh flag is actually sent.
     */
    private Intent buildResultIntent(HaInfo haInfo, boolean isNeedRefresh) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();

        if (haInfo != null) {
            extras.putSerializable("haInfo", haInfo);
        }

        extras.putBoolean("isNeedRefresh", isNeedRefresh);
        intent.putExtras(extras);
        return intent;
    }

    private void initViews() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        editButton = findViewById(R.id.edit_button);
        editButton.setOnClickListener(this);

        countText = findViewById(R.id.count_text);
        countText.setText(String.format(getString(R.string.upload_count_hint), 0));

        listView = findViewById(R.id.list_view);
        emptyLayout = findViewById(R.id.empty_layout);
        haList = new ArrayList<>();

        adapter = new HaInfoAdapter(this, haList);
        // Single mode in the swipe library allows one row to be swiped open at a time.
        adapter.setMode(Attributes.Mode.Single);
        listView.setAdapter(adapter);

        adapter.setOnRecordItemClickListener(new HaInfoAdapter.OnRecordItemClickListener() {
            @Override
            public void onEditClick(HaInfo haInfo) {
                openDetail(haInfo);
            }

            @Override
            public void onDeleteClick(int position, HaInfo haInfo) {
                // Open rows are closed before the record is removed and the list rebuilt.
                adapter.closeAllItems();
                HaDao.getInstance().deleteById(haInfo.getDb_id());
                reloadData();
                needRefresh = true;
            }
        });
    }

    /**
     * Queries the current user's records, switches between the list and the empty layout, refills
     * haList and updates the count, e.g. three records give a count of 3 and an enabled edit
     * button.
     */
    private void reloadData() {
        List<HaInfo> dbList = HaDao.getInstance().queryByUid(
                UserSessionManager.initInstance(this).getUserInfo().getUserId()
        );

        boolean isDbEmpty = Util.isListEmpty(dbList);
        emptyLayout.setVisibility(isDbEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isDbEmpty ? View.GONE : View.VISIBLE);
        editButton.setEnabled(!isDbEmpty);

        haList.clear();

        if (!isDbEmpty) {
            haList.addAll(dbList);
            if (!footerAdded) {
                // An empty plain View is used as the footer, added only the first time the list
                // has data.
                listView.addFooterView(new View(this));
                footerAdded = true;
            }
            adapter.notifyDataSetChanged();
        } else if (editMode) {
            editButton.setText(getString(R.string.edit_button_label));
            editMode = false;
            adapter.setEditMode(false);
        }

        countText.setText(String.format(getString(R.string.upload_count_hint), haList.size()));
    }

    void openDetail(HaInfo haInfo) {
        Intent intent = new Intent(this, DiscoveryDetailActivity.class);
        intent.putExtra("uploadHa", haInfo);
        intent.putExtra("cityCode", haInfo.getCityCode());
        intent.putExtra("cityName", haInfo.getCityName());
        intent.putExtra("distCode", haInfo.getDistCode());
        intent.putExtra("distName", haInfo.getDistName());
        intent.putExtra("lat", haInfo.getLatitude());
        intent.putExtra("lng", haInfo.getLongitude());
        // Request code 1032 is the one onActivityResult checks for the 1033 result.
        startActivityForResult(intent, 1032);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result reloads from the database so the list reflects what the
        // detail screen left behind.
        if (requestCode == 1032 && resultCode == 1033) {
            setResult(1033);
            finish();
        } else {
            reloadData();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            // -1 is Activity.RESULT_OK; the intent carries only the refresh flag.
            setResult(-1, buildResultIntent(null, needRefresh));
            finish();
        } else if (view == editButton) {
            // Toggles edit mode, closes open swipe rows and redraws, then swaps the button label
            // between edit and cancel.
            editMode = !editMode;
            adapter.setEditMode(editMode);
            adapter.closeAllItems();
            adapter.notifyDataSetChanged();
            editButton.setText(getString(editMode ? R.string.cancel_label : R.string.edit_button_label));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_uploaded);
        initViews();
        reloadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; back returns the same result as the close button, so a
        // delete is still reported.
        if (keyCode == 4) {
            setResult(-1, buildResultIntent(null, needRefresh));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
