/*
 * Mutable holder of a text with its width and height, starting empty and zero.
 */
package com.belvetra.housekeeper.entity;

import java.io.Serializable;

public class BrokedTextInfo implements Serializable {
	public String text = "";
	public int width = 0;
	public int height = 0;

}
