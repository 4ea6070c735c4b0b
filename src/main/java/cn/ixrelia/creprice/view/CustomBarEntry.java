/*
 * Bar entry that carries a description string beside its x, y and data payload; the bar marker
 * reads it for range text.
 */
package cn.ixrelia.creprice.view;

import com.github.mikephil.charting.data.BarEntry;

public class CustomBarEntry extends BarEntry {
	
	private String description = "";
	
	public CustomBarEntry(float x, float y, String data, String description) {
		super(x, y, data);
		setDescription(description);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
