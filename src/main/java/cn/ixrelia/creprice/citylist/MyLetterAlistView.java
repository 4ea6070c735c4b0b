package cn.ixrelia.creprice.citylist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 城市列表右侧的字母索引：即 cn.ixrelia.creprice.basic.citylist.MyLetterAlistView，监听者为
 * LetterChangeListener。
 */
public class MyLetterAlistView extends cn.ixrelia.creprice.basic.citylist.MyLetterAlistView {

    public interface LetterChangeListener {
        void onTouchingLetterChanged(String s);
    }

    public MyLetterAlistView(Context context) {
        super(context);
    }

    public MyLetterAlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchingLetterChangedListener(final LetterChangeListener listener) {
        setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                listener.onTouchingLetterChanged(s);
            }
        });
    }
}
