/*
 * Makes tab buttons by inflating the viewpager_tab_button layout as a ViewPagerTabButton and
 * labelling each one from the titles array by its index.
 */
package cn.ixrelia.creprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.widget.ViewPagerTabButton;

public class TabButtonFactory implements TabViewFactory{
    private Context context;
    private String[] titles;
    public TabButtonFactory(Context context, String[] titles) {
        super();
        this.context = context;
        this.titles = titles;
    }

    @Override
    public View createView(int index) {
        ViewPagerTabButton button = (ViewPagerTabButton) LayoutInflater.from(context).inflate(R.layout.viewpager_tab_button, null);
        // An index outside the array still yields a button, only with no title text set.
        if(index >= 0 && index < titles.length){
            button.setText(titles[index]);
        }
        return button;
    }
}
