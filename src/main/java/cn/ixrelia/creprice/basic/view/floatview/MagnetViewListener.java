package cn.ixrelia.creprice.basic.view.floatview;

/**
 * Told when the floating view is tapped.
 */
public interface MagnetViewListener {
    void onClick(FloatingMagnetView magnetView);
}
