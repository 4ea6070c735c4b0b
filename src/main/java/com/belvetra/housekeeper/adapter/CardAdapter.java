/*
 * Source of CardView items by position, with a base elevation and a shared constant of 8.
 */
package com.belvetra.housekeeper.adapter;

import android.support.v7.widget.CardView;

public interface CardAdapter {

    public final static int MAX_ELEVATION_FACTOR = 8;

    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);

}
