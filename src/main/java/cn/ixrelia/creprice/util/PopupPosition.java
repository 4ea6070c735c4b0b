package cn.ixrelia.creprice.util;

/**
 * 弹出框相对锚点的位置：即 cn.ixrelia.creprice.basic.util.PopupPosition。
 */
public class PopupPosition extends cn.ixrelia.creprice.basic.util.PopupPosition {

    public PopupPosition(int gravity) {
        super(gravity);
    }
}
