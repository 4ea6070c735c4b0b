/*
 * Turns a bit-flag gravity into x and y offsets for placing a PopupWindow against an anchor view.
 * The horizontal and vertical flags are read independently, and the lowest set flag on each axis
 * wins. Offsets are measured from the anchor's bottom-left corner: BELOW gives y 0, and ALIGN_TOP
 * gives minus the anchor height.
 */
package cn.ixrelia.creprice.basic.util;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 根据位置标志计算 PopupWindow 相对锚点 View 的偏移量。
 * 水平标志为 1、4、16、64、256，垂直标志为 2、8、32、128、512。
 */
public class PopupPosition {

	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_TOP = 2;
	public static final int ALIGN_RIGHT = 4;
	public static final int ALIGN_BOTTOM = 8;
	public static final int TO_LEFT = 16;
	public static final int ABOVE = 32;
	public static final int TO_RIGHT = 64;
	public static final int BELOW = 128;
	public static final int CENTER_HORIZONTAL = 256;
	public static final int CENTER_VERTICAL = 512;

	private int gravity;

	public PopupPosition(int gravity) {
		this.gravity = gravity;
	}

	public boolean hasGravity(int gravity) {
		// True when any bit of the argument is also set in the stored flags.
		return (gravity & this.gravity) > 0;
	}

	public int getHorizontalGravity() {
		// Shifting by two visits 1, 4, 16, 64 and 256, so the lowest set flag wins when several
		// are set; with none set it falls back to ALIGN_LEFT.
		for (int i = ALIGN_LEFT; i <= CENTER_HORIZONTAL; i = i << 2) {
			if (hasGravity(i)) {
				return i;
			}
		}
		return ALIGN_LEFT;
	}

	public int getVerticalGravity() {
		// Visits 2, 8, 32, 128 and 512, and falls back to BELOW when none is set.
		for (int i = ALIGN_TOP; i <= CENTER_VERTICAL; i = i << 2) {
			if (hasGravity(i)) {
				return i;
			}
		}
		return BELOW;
	}

	public int[] calculateOffset(final View anchor, final PopupWindow popup) {
		int xoff = 0, yoff = 0;

		final int anchorWidth = anchor.getWidth(), anchorHeight = anchor.getHeight();
		final int width = popup.getWidth(), height = popup.getHeight();
		final View contentView = popup.getContentView();
		// A popup width of 0 or a negative layout constant falls back to the content view's
		// current width.
		final int realWidth = width > 0 ? width : contentView.getWidth();
		final int realHeight = height > 0 ? height : contentView.getHeight();

		switch (getHorizontalGravity()) {
		case ALIGN_LEFT: {
			xoff = 0;
			break;
		}
		case ALIGN_RIGHT: {
			xoff = anchorWidth - realWidth;
			break;
		}
		case TO_LEFT: {
			xoff = -realWidth;
			break;
		}
		case TO_RIGHT: {
			xoff = anchorWidth;
			break;
		}
		case CENTER_HORIZONTAL: {
			// Centres on the anchor: an anchor of 200 and a popup of 120 give an xoff of 40.
			xoff = (anchorWidth - realWidth) / 2;
			break;
		}
		default: {
			xoff = 0;
			break;
		}
		}

		switch (getVerticalGravity()) {
		case ALIGN_TOP: {
			yoff = -anchorHeight;
			break;
		}
		case ALIGN_BOTTOM: {
			yoff = -realHeight;
			break;
		}
		case ABOVE: {
			yoff = -anchorHeight - realHeight;
			break;
		}
		case BELOW: {
			yoff = 0;
			break;
		}
		case CENTER_VERTICAL: {
			// An anchor of 100 and a popup of 60 give a yoff of -80, which puts the popup's middle
			// at -50, the anchor's middle.
			yoff = (-realHeight - anchorHeight) / 2;
			break;
		}
		default: {
			yoff = 0;
			break;
		}
		}

		return new int[] { xoff, yoff };
	}
}
