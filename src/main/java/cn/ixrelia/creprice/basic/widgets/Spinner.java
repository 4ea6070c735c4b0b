/*
 * Spinner that draws only the selected text, or its prompt, centred in its own bounds. It serves
 * its items from a plain String array through an inner ArrayAdapter. Construction builds the
 * paint, copies any adapter entries set from attributes into texts, installs TextAdapter in place
 * of that adapter, and selects position 0. setSelection and setTexts keep currentText in step with
 * texts, and measureText and onMeasure size the view from that text. onMeasure stores textBounds
 * so draw can place the baseline. Subclasses can supply their own rows through createItemView,
 * createDropDownView and getItemSubText, which return null here so the default layouts are
 * inflated.
 */
package cn.ixrelia.creprice.basic.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import cn.ixrelia.creprice.R;

public class Spinner extends android.widget.Spinner {

    /**
     * Reads every item from the enclosing Spinner's texts array rather than from the
     * ArrayAdapter's own list, so its contents change only through setTexts and a
     * notifyDataSetChanged call. A null texts array reads as an empty list.
     */
    public class TextAdapter extends ArrayAdapter<String> {

        public TextAdapter(Context context, int textViewResourceId) {
            super(context, 0);
        }

        @Override
        public String getItem(int position) {
            if (Spinner.this.texts == null) return "";
            return Spinner.this.texts[position];
        }

        @Override
        public int getCount() {
            if (Spinner.this.texts == null) return 0;
            return Spinner.this.texts.length;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            if (Spinner.this.texts == null) return null;

            // A row from createDropDownView wins; the default dropdown layout is used only when
            // that hook returns null.
            View itemView = Spinner.this.createDropDownView(position, view, parent, Spinner
                    .this.texts[position]);
            if (null != itemView) return itemView;

            // A recycled view is reused as it is; a fresh one is inflated from dropdownItemLayout,
            // whose root must be a TextView for the cast below.
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Spinner.this.dropdownItemLayout, null);
            }

            TextView text = (TextView) view;
            text.setText(Spinner.this.texts[position]);
            // Sizes of zero or below, such as the default -1, keep the layout's own text size;
            // positive values are taken in sp.
            if (Spinner.this.dropDownItemSize > 0)
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Spinner.this.dropDownItemSize);
            return view;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Building the closed row is also where currentText is cleared when there are no
            // texts.
            if (Spinner.this.texts == null) {
                Spinner.this.currentText = null;
                return null;
            }

            View itemView = Spinner.this.createItemView(position, view, parent, Spinner.this.texts
                    [position]);
            if (null != itemView) return itemView;

            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(Spinner.this.itemLayout, null);
            }

            // The item layout may lack a spinner_text view; the view is then returned without any
            // text set.
            TextView text = (TextView) view.findViewById(R.id.spinner_text);
            if (null == text) return view;

            // A non-null sub text replaces the item's own text in the closed row only; the
            // dropdown still shows texts[position].
            String subText = Spinner.this.getItemSubText(position);
            if (null == subText) text.setText(Spinner.this.texts[position]);
            else text.setText(subText);
            if (Spinner.this.itemSize > 0)
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Spinner.this.itemSize);

            return view;
        }
    }

    public Spinner(Context context) {
        super(context);
        this.initPaintAndAdapter(context);
        this.onInit(context);
    }

    /**
     * The attribute constructor re-reads the entries through loadTextsFromAdapter, which depends
     * on initPaintAndAdapter having installed the paint and TextAdapter first.
     */
    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaintAndAdapter(context);
        this.loadTextsFromAdapter(context, attrs);
        this.onInit(context);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaintAndAdapter(context);
        this.loadTextsFromAdapter(context, attrs);
    }

    /**
     * Hook for subclasses: returning a non-null view replaces the default dropdown row built from
     * dropdownItemLayout.
     */
    public View createDropDownView(int position, View view, ViewGroup parent, String itemText) {
        return null;
    }

    /**
     * Hook for subclasses: returning a non-null view replaces the default closed row built from
     * itemLayout.
     */
    public View createItemView(int position, View view, ViewGroup parent, String itemText) {
        return null;
    }

    /**
     * Paints only the centred text, and draws nothing at all when both currentText and the prompt
     * are null or empty.
     */
    @Override
    public void draw(Canvas canvas) {
        int width = this.getWidth();

        String text = this.currentText;
        String prompt = this.getPrompt();
        if (text == null || text.length() == 0) text = prompt;
        if (text == null || text.length() == 0) return;

        // Text equal to the prompt is drawn grey, which also happens when a selected item reads
        // the same as the prompt.
        if (text.equals(prompt)) this.textPaint.setColor(0xFF999999);
        else this.textPaint.setColor(this.textColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics f = new Paint.FontMetrics();
        this.textPaint.getFontMetrics(f);

        int height = this.getHeight();
        // Centres a text block of height textBounds[1], taken from the last onMeasure, then lifts
        // it by f.bottom to get the baseline: height 64, text 20 and bottom 4 give 22 + 20 - 4 =
        // 38.
        float y = ((height - this.textBounds[1]) >> 1) + this.textBounds[1] - f.bottom;
        canvas.drawText(text, width / 2, (int) y, this.textPaint);
    }

    public String getCurrentText() {
        return this.currentText;
    }

    /**
     * Hook for subclasses; a non-null result replaces the closed row's text in getView.
     */
    public String getItemSubText(int position) {
        return null;
    }

    /**
     * Backing data for TextAdapter, for currentText and so for draw and measureText; null means no
     * items.
     */
    protected String[] texts;

    /**
     * Called at the end of the one- and two-argument constructors, after texts and the adapter are
     * set up.
     */
    protected void onInit(Context context) {
    }

    protected int itemLayout = R.layout.layout_spinner_default_item;

    protected TextAdapter adapter;

    /**
     * Returns {width, height} in pixels for the text that draw would show, preferring currentText
     * over the prompt. The height is the paint's full font extent, bottom minus top, so it does
     * not depend on which characters are shown.
     */
    private int[] measureText() {
        String text = this.getPrompt();
        if (this.currentText != null && this.currentText.length() != 0) text = this.currentText;
        if (text == null || text.length() == 0) return new int[]{0, 0};

        Paint.FontMetrics f = new Paint.FontMetrics();
        this.textPaint.getFontMetrics(f);
        int width = (int) Layout.getDesiredWidth(text, this.textPaint);
        int height = (int) (f.bottom - f.top);
        return new int[]{width, height};
    }

    /**
     * In AT_MOST and UNSPECIFIED modes the width is text plus padding, at most widthSize in AT_MOST.
     * The height uses minHeight as a floor before padding: text 20, minHeight 48, padding 8 + 8
     * gives 64.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int paddingRight = this.getPaddingRight();

        // Kept for draw, which needs the same text height to place its baseline.
        this.textBounds = this.measureText();

        int width;
        int height;
        if (widthMode != MeasureSpec.EXACTLY) {
            width = this.textBounds[0] + paddingLeft + paddingRight;
        } else {
            width = widthSize;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            if (this.textBounds[1] < this.getMinimumHeight()) {
                height = this.getMinimumHeight() + paddingTop + paddingBottom;
            } else {
                height = this.textBounds[1] + paddingTop + paddingBottom;
            }
        } else {
            height = heightSize;
        }

        // resolveSize caps the wanted size at the spec size in AT_MOST mode and returns the spec
        // size in EXACTLY mode.
        this.setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    protected int dropdownItemLayout = R.layout.layout_spinner_default_dropdown_item;

    private int textSize = 0;

    private int textColor = 0xFF999999;

    private int[] textBounds = new int[]{0, 0};

    /**
     * Text sizes in sp for dropdown and closed rows; -1 keeps each layout's own size.
     */
    protected int dropDownItemSize = -1;

    protected int itemSize = -1;

    private int minHeight = 0;

    /**
     * These setters notify the adapter so that open and closed rows are rebuilt with the new
     * layout or size. The adapter is created by initPaintAndAdapter, which every constructor
     * calls.
     */
    public void setDropDownItemSize(int size) {
        this.dropDownItemSize = size;
        this.adapter.notifyDataSetChanged();
    }

    public void setDropdownItemLayout(int dropdownItemLayout) {
        this.dropdownItemLayout = dropdownItemLayout;
        this.adapter.notifyDataSetChanged();
    }

    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
        this.adapter.notifyDataSetChanged();
    }

    public void setItemSize(int size) {
        this.itemSize = size;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void setMinimumHeight(int minHeight) {
        this.minHeight = minHeight;
        super.setMinimumHeight(minHeight);
    }

    /**
     * A new prompt can change the measured text, so layout is requested again.
     */
    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        this.requestLayout();
    }

    @Override
    public void setPromptId(int promptId) {
        super.setPromptId(promptId);
        this.requestLayout();
    }

    private String currentText;

    /**
     * currentText is set before the superclass call so draw sees the new text. An out-of-range
     * position clears it, and draw then falls back to the prompt.
     */
    @Override
    public void setSelection(int position) {
        if (this.texts == null || position < 0 || position >= this.texts.length)
            this.currentText = null;
        else this.currentText = this.texts[position];
        super.setSelection(position);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same bookkeeping as the one-argument form.
        if (this.texts == null || position < 0 || position >= this.texts.length)
            this.currentText = null;
        else this.currentText = this.texts[position];
        super.setSelection(position, animate);
    }

    public void setTextColor(int color) {
        this.textColor = color;
        this.postInvalidate();
    }

    /**
     * The value is converted through Units.toPixels before it reaches the paint, and layout is
     * requested because measureText depends on the paint size.
     */
    public void setTextSize(int textSize) {
        this.textSize = cn.ixrelia.creprice.basic.toolkit.Graphics.Units.toPixels(this.getContext(), textSize);
        this.textPaint.setTextSize(this.textSize);
        this.requestLayout();
    }

    /**
     * Keeps the current selected position. With position 2 and a new array of length 2 the
     * position is out of range, so currentText becomes null and draw shows the prompt.
     */
    public void setTexts(String[] texts) {
        this.texts = texts;
        int position = this.getSelectedItemPosition();
        this.currentText = (texts != null && position >= 0 && position < texts.length) ? texts[position] : null;
        this.adapter.notifyDataSetChanged();
        this.requestLayout();
    }

    /**
     * Returned as a String so draw and measureText can compare it with equals and check its
     * length.
     */
    @Override
    public String getPrompt() {
        CharSequence prompt = super.getPrompt();
        if (null == prompt) return null;
        return prompt.toString();
    }

    private TextPaint textPaint;

    /**
     * Builds the paint once, with a size of 16 converted by Units.toPixels. Any adapter the
     * superclass constructor set from attributes has its items cast to String and copied into
     * texts, and is then replaced by TextAdapter. setSelection(0) then picks up texts[0] as
     * currentText when it exists.
     */
    private void initPaintAndAdapter(Context context) {
        if (this.textPaint == null) {
            this.textPaint = new TextPaint();
            this.textPaint.setAntiAlias(true);
            this.textSize = cn.ixrelia.creprice.basic.toolkit.Graphics.Units.toPixels(this.getContext(), 16.0F);
            this.textPaint.setTextSize(this.textSize);
        }

        SpinnerAdapter originalAdapter = this.getAdapter();
        if (null != originalAdapter) {
            int size = originalAdapter.getCount();
            this.texts = new String[size];
            for (int i = 0; i < size; i++) {
                this.texts[i] = (String) originalAdapter.getItem(i);
            }
            this.setAdapter(null);
        }

        this.setAdapter(this.adapter = new TextAdapter(context, 0));
        this.setSelection(0);
    }

    /**
     * Runs after initPaintAndAdapter, so getAdapter returns the TextAdapter, whose items come from
     * texts; they are copied into a new array through CharSequence.toString. An empty adapter
     * leaves texts untouched, and any exception is printed and leaves the new array filled only up
     * to the failing item.
     */
    private void loadTextsFromAdapter(Context context, AttributeSet attrs) {
        if (null == attrs) return;
        SpinnerAdapter originalAdapter = this.getAdapter();
        if (null == originalAdapter || !(originalAdapter instanceof ArrayAdapter)) return;

        try {
            ArrayAdapter adapter = (ArrayAdapter) originalAdapter;
            int count = adapter.getCount();
            if (count <= 0) return;
            this.texts = new String[count];
            for (int i = 0; i < count; i++) {
                this.texts[i] = ((CharSequence) adapter.getItem(i)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
