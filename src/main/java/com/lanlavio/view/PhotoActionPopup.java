/*
 * Full-screen confirmation popup for one photo: confirm reports a fixed action code and the stored
 * position to the callback and then closes, while cancel only closes. setCallback must be called
 * before confirm can be tapped, because the click handler calls the callback without a null check.
 */
package com.lanlavio.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.lanlavio.R;

import java.util.HashMap;
import java.util.List;

public class PhotoActionPopup {
    private Context context;
    private View contentView;
    private PopupWindow popupWindow;
    private Button confirmButton;
    private Button cancelButton;
    private PhotosListView.PhotoActionListener callback;
    private int position;

    /**
     * With this constructor, position stays 0.
     */
    public PhotoActionPopup(Context context, List<HashMap<String, Object>> actionItems) {
        this.context = context;
        initViews();
    }

    public PhotoActionPopup(Context context, int position) {
        this(context, (List<HashMap<String, Object>>) null);
        // Assigned after the views are built, which still works because position is only read when
        // confirm is tapped.
        this.position = position;
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.popup_photo_action, null);
        confirmButton = contentView.findViewById(R.id.btn_confirm_delete);
        cancelButton = contentView.findViewById(R.id.btn_cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code is sent before dismissing, so the listener runs while the popup is
                // still shown.
                callback.onAction(1013, position);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The window covers the whole parent; it is created unfocusable and then made focusable
        // and dismissible by outside touches.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void showAtLocation(View anchor, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchor, gravity, x, y);
        }
    }

    public void setCallback(PhotosListView.PhotoActionListener callback) {
        this.callback = callback;
    }
}
