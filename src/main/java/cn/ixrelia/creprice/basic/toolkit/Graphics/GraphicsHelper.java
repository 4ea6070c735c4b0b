package cn.ixrelia.creprice.basic.toolkit.Graphics;

import android.view.View;

public class GraphicsHelper {

    /**
     * Draws the view in software, so that the clipping of its custom drawing (rounded corners)
     * applies.
     */
    public static void configureView(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
