package com.lanlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the records saved but not uploaded.
 */
public class UploadListView extends ListView {

    public UploadListView(Context context) {
        super(context);
    }

    public UploadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
