/*
 * Builds a LinearGradient whose start and end points are picked from the box (x0,y0)-(x1,y1) by
 * one of four directions; a null tile mode becomes CLAMP.
 */
package com.manager.lib.toolkit.Graphics;

import android.graphics.LinearGradient;
import android.graphics.Shader;

public abstract class ShaderFactory {

	public enum ELinearDirection {
		LEFT_TO_RIGHT, TOP_TO_BOTTOM, LEFTTOP_TO_RIGHTBOTTOM, RIGHTTOP_TO_LEFTBOTTOM,
	}


	public static LinearGradient createGradient(ELinearDirection direction, int x0, int y0, int x1, int y1,
										 int[] colors, float[] pos, Shader.TileMode tileMode) {
		if(tileMode == null) {
			tileMode = Shader.TileMode.CLAMP;
		}

		// A null direction also gives a horizontal gradient: the end point keeps y0, so the box
		// (0,0)-(100,50) runs from (0,0) to (100,0).
		if(direction == null || direction == ELinearDirection.LEFT_TO_RIGHT) {
			return new LinearGradient(x0, y0,   x1, y0, colors, pos, tileMode);
		}
		else if(direction == ELinearDirection.TOP_TO_BOTTOM) {
			return new LinearGradient(x0, y0,   x0, y1, colors,pos, tileMode);
		}
		else if(direction == ELinearDirection.LEFTTOP_TO_RIGHTBOTTOM) {
			return new LinearGradient(x0, y0, x1, y1, colors, pos,  tileMode);
		}
		else if(direction == ELinearDirection.RIGHTTOP_TO_LEFTBOTTOM) {
			// Starts at the top-right corner (x1,y0) and ends at the bottom-left corner (x0,y1),
			// the mirror of the diagonal above.
			return new LinearGradient(x1, y0, x0,y1, colors,pos, tileMode);
		}

		return null;
	}



}
