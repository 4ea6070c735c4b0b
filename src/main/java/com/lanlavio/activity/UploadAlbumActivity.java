package com.lanlavio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ixrelia.creprice.basic.activity.BasicActivity;

import com.lanlavio.R;
import com.lanlavio.adapter.ViewListPagerAdapter;
import com.lanlavio.view.ImageItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the photos of one uploaded record ("images" extra) under its name ("haName").
 */
public class UploadAlbumActivity extends BasicActivity {

    private ImageView backButton;
    private TextView indexText;
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_album);
        backButton = findViewById(R.id.album_back);
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.album_title)).setText(getIntent().getStringExtra("haName"));
        indexText = findViewById(R.id.album_index);

        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        List<ViewListPagerAdapter.PageItem> pages = new ArrayList<>();
        if (images != null) {
            for (String url : images) {
                pages.add(new ImageItemView(this, R.layout.item_gallery_image, url));
            }
        }
        total = pages.size();
        ViewPager viewPager = findViewById(R.id.album_pager);
        viewPager.setAdapter(new ViewListPagerAdapter(this, pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        showIndex(0);
    }

    private void showIndex(int position) {
        indexText.setText(total == 0 ? "" : (position + 1) + "/" + total);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }
}
