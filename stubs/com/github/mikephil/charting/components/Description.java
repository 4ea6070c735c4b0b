// Stand-in for MPAndroidChart v3.0.x's Description (JitPack only, served by no registry): the text
// written in a chart's corner.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
