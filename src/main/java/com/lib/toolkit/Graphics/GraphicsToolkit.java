/*
 * Stateless static helpers for drawing on an Android Canvas: fitting text into boxes, converting
 * between dp, sp and pixels, tiling images, building polygon paths and interpolating points,
 * packing colors, reading bitmap pixels and parsing dimension attributes. DrawTextMultyLine is the
 * main text path. It calls breakText to split the string into BrokedTextInfo lines that carry
 * their own measured width and height. It then places each line using the same lineHeight formula
 * that breakText used to build totalHeight. No fields are kept, so every call depends only on its
 * arguments and the Paint passed in.
 */
package com.lib.toolkit.Graphics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belvetra.housekeeper.entity.BrokedTextInfo;

import java.util.Vector;

public class GraphicsToolkit
{
    /**
     * Draws text wrapped to the width of textArea, one BrokedTextInfo per row, optionally centred
     * on either axis; null arguments draw nothing.
     */
    public static void DrawTextMultyLine(String text, Canvas dc, Paint paint, Rect textArea, boolean hCenter, boolean vCenter)
    {
        if (null == text || null == dc || null == paint || null == textArea)
        {
            return;
        }

        Vector<BrokedTextInfo> brokedTexts = new Vector<BrokedTextInfo>();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Row pitch shared with breakText: the span from font top to descent plus 2 pixels of
        // spacing, truncated to an int.
        int lineHeight = (int) (fm.descent - fm.top) + 2;
        int curX = 0, curY = 0;
        // totalHeight equals the row count times lineHeight, so the vertical centring below uses
        // the same pitch as the drawing loop.
        int totalHeight = breakText(text, textArea.width(), textArea.height(), paint, brokedTexts);

        int areaWidth = textArea.width();
        curY = textArea.top;
        int bottomBoundary = textArea.bottom;
        int startY = curY;

        if (brokedTexts.size() != 0)
        {
            if (vCenter)
            {
                // Example: area height 100 and three rows of 20 give totalHeight 60, so drawing
                // starts 20 pixels below textArea.top. Text taller than the area gives a negative
                // offset and starts above the top.
                startY = ((textArea.height() - totalHeight) >> 1) + curY;
            }
            else
            {
                startY = curY;
            }

            for (BrokedTextInfo info : brokedTexts)
            {
                if (hCenter)
                {
                    // Centres each row on its own measured width; for example an area 200 wide
                    // with a row 120 wide starts 40 pixels right of textArea.left.
                    curX = ((areaWidth - info.width) >> 1) + textArea.left;
                }
                else
                {
                    curX = textArea.left;
                }

                // curY stays at textArea.top here, so a row is drawn only if its band reaches
                // below the top edge and starts above the bottom edge. Rows further down are still
                // iterated but skipped.
                if ((startY + lineHeight > curY) && (startY < bottomBoundary))
                {
                    // The "\n" marker of a blank line is not drawn but still advances startY by
                    // lineHeight.
                    if (!info.text.equals("\n"))
                    {
                        // The baseline sits at the bottom of the row band, raised by half the gap
                        // between lineHeight and the glyph bounds height; for example, with
                        // lineHeight 20 and height 14 the baseline is startY + 17.
                        dc.drawText(info.text, curX, startY + lineHeight - ((lineHeight - info.height) >> 1), paint);
                    }
                }
                // Advances by lineHeight.
                startY += lineHeight;
            }
        }
        // The rows are local to this call and are discarded once drawing ends.
        brokedTexts.clear();
    }

    /**
     * Splits text into rows no wider than requireWidth and returns their combined height, counted
     * as lineHeight per row. Each row is cut at the first newline it contains. When outTexts is
     * null, the rows go into a local Vector and only the height reaches the caller.
     */
    public static int breakText(String text, int requireWidth, int requireHeight, Paint paint, Vector<BrokedTextInfo> outTexts)
    {
        int totalHeight = 0;

        if (null == text)
        {
            return totalHeight;
        }

        int textLen = text.length();

        if (0 == textLen)
        {
            return totalHeight;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        int lineHeight = (int) (fm.descent - fm.top) + 2;
        int index = 0;

        if (null == outTexts)
        {
            outTexts = new Vector<BrokedTextInfo>();
        }
        else
        {
            outTexts.clear();
        }

        Rect textR = new Rect();

        while (index < textLen)
        {
            // Counts how many characters from index fit in requireWidth, measuring forward.
            int tmpCount = paint.breakText(text, index, textLen, true, requireWidth, null);
            // A single character wider than requireWidth yields 0. Forcing 1 still consumes it,
            // which keeps the loop advancing.
            if (0 == tmpCount)
            {
                tmpCount = 1;
            }
            BrokedTextInfo btInfo = new BrokedTextInfo();
            btInfo.text = text.substring(index, index + tmpCount);

            int newlineIndex = btInfo.text.indexOf("\n");

            // Example: "ab\ncd" that fits on one row gives "ab\n", so tmpCount becomes 3 and the
            // row text becomes "ab". The next row starts at "cd", which means the newline is
            // consumed but never drawn. A row made up of the newline alone becomes the "\n"
            // marker, which DrawTextMultyLine skips.
            if (-1 != newlineIndex)
            {
                btInfo.text = btInfo.text.substring(0, newlineIndex + 1);
                tmpCount = btInfo.text.length();
                btInfo.text = btInfo.text.substring(0, tmpCount - 1);

                if (0 == btInfo.text.length())
                {
                    btInfo.text = "\n";
                }
            }
            paint.getTextBounds(btInfo.text, 0, btInfo.text.length(), textR);
            // width comes from the advance width and is used for horizontal centring. height comes
            // from the tight glyph bounds and is used for baseline placement.
            btInfo.width = (int) paint.measureText(btInfo.text);
            btInfo.height = textR.height();
            totalHeight += lineHeight;
            index += tmpCount;
            outTexts.add(btInfo);
        }

        return totalHeight;
    }

    public static int getFontSizeSp(int fontSize)
    {
        if (fontSize < 1)
        {
            // A size below 1 falls back to 12 sp. Both branches convert with the system display
            // metrics rather than an app Context, and truncate to int.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, Resources.getSystem().getDisplayMetrics());
        }
        else
        {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize, Resources.getSystem().getDisplayMetrics());
        }
    }

    /**
     * Converts sp to pixels using the context's metrics, or the system metrics when context is
     * null.
     */
    public static float getSpSize(Context context, float spValue)
    {
        Resources r;

        if (context == null)
        {
            r = Resources.getSystem();
        }
        else
        {
            r = context.getResources();
        }

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, r.getDisplayMetrics());
    }

    public static int dipToPix(Context context, float dpValue)
    {
        // Unlike getSpSize, a null context throws here.
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to nearest; for example 11 dp
        // at density 1.5 gives 16.5 + 0.5, which is 17 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pixToDip(Context context, float pixValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dipToPix with the same rounding; for example 25 px at density 1.5 gives 16.67
        // + 0.5, which is 17 dp.
        return (int) (pixValue / scale + 0.5f);
    }

    /**
     * 在限定区域内绘制文字，超出部分以"..."结尾
     * 
     * @param text  地址
     * @param fromX 开始绘制地址的位置X
     * @param theWidth 绘制地址的区域  end_X
     * @param pointY 绘制地址的位置Y
     */
    public static void drawTextInArea(String text, float fromX, float theWidth, float pointY, Canvas canvas, Paint paint)
    {
        // theWidth is the right edge in the same coordinates as fromX, not a width, so an edge at
        // or left of fromX draws nothing.
        if (canvas == null || text == null || text.length() == 0 || theWidth <= fromX || paint == null)
            return;

        String address = text;

        float tempAddressWidth = paint.measureText(address);

        if (fromX + tempAddressWidth > theWidth)
        {
            int addressInt = address.length();
            // Reserves room for the "..." suffix, then finds the first prefix that passes the
            // reduced edge and keeps one character fewer. The whole text already passes the
            // unreduced edge, so the loop always breaks by the full length at the latest. If even
            // one character passes, only "..." is drawn.
            theWidth = theWidth - paint.measureText("...");
            for (int i = 1; i <= addressInt; i++)
            {
                float addressWidth = paint.measureText(address.substring(0, i));

                if (fromX + addressWidth > theWidth)
                {
                    address = address.substring(0, i - 1) + "...";
                    break;
                }
            }
        }
        // Subtracting the negative ascent turns pointY into the top of the text rather than its
        // baseline.
        canvas.drawText(address, fromX, pointY - paint.ascent(), paint);
    }

    // @see 在限定居中区域 绘制text
    public static void drawTextInAreaCenter(String text, float fromX, float center, float theWidth, float pointY, Canvas canvas, Paint paint)
    {
        if (canvas == null || text == null || text.length() == 0 || theWidth <= fromX || paint == null)
            return;

        String address = text;

        float tempAddressWidth = paint.measureText(address);

        // Truncation is measured from fromX to the theWidth edge, exactly as in drawTextInArea.
        if (fromX + tempAddressWidth > theWidth)
        {
            int addressInt = address.length();
            theWidth = theWidth - paint.measureText("...");

            for (int i = 1; i <= addressInt; i++)
            {
                float addressWidth = paint.measureText(address.substring(0, i));

                if (fromX + addressWidth > theWidth)
                {
                    address = address.substring(0, i - 1) + "...";
                    break;
                }
            }
        }

        // Draws at x = center. Where the text lands relative to that x depends on the Paint's text
        // alignment.
        canvas.drawText(address, center, pointY - paint.ascent(), paint);
    }

    // 获得字符串的像素长度
    public static int getTextWidth(Paint paint, String str)
    {
        // Sums per-character widths, rounding each one up first, so the result is at least the
        // exact width; for example widths 3.2 and 4.5 give 4 + 5, which is 9.
        float iRet = 0;

        if (null == paint || null == str)
        {
            return 0;
        }

        if (str != null && str.length() > 0)
        {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);

            for (int j = 0; j < len; j++)
            {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return (int) Math.ceil(iRet);
    }

    /**
     * @param paint
     * @param range_top
     * @param range_bottom
     * @return 画在给定范围Y轴中心的位置
     */

    public static int getTextYCenterDrawPosition(Paint paint, int range_top, int range_bottom)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();

        float text_height = (int) (fm.bottom - fm.top);
        float range_height = range_bottom - range_top;

        // Returns a baseline that centres the font's top-to-bottom box in the range. Example:
        // range 0 to 100, top -30 and bottom 8 give a box 38 tall, and 100 - 31 - 8 gives 61. The
        // box then spans 31 to 69.
        return (int) (range_bottom - (range_height - text_height) / 2 - fm.bottom);
    }

    /**
     * @param paint
     * @param y
     * @return 画出目标位置的Y坐标
     */

    public static int getTextYPosition(Paint paint, int y)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Baseline at which the font's bottom extent lands exactly on y.
        return (int) (y - fm.bottom);
    }

    public static int getTextYPosition(Paint.FontMetrics fm, int y)
    {
        return (int) (y - fm.bottom);
    }

    public static float getExactlyTextWidth(final Paint tempPaint, final String text)
    {
        if (text == null || text.length() == 0)
            return 0;

        float desiredWidth = 0;
        // Layout.getDesiredWidth needs a TextPaint, so a plain Paint is wrapped in a new TextPaint
        // built from it.
        if (tempPaint instanceof TextPaint)
            desiredWidth = Layout.getDesiredWidth(text, (TextPaint) tempPaint);
        else
            desiredWidth = Layout.getDesiredWidth(text, new TextPaint(tempPaint));
        return desiredWidth;
    }

    public static float getExactlyTextWidth(final TextPaint tempPaint, final String text)
    {
        if (text == null || text.length() == 0)
            return 0;

        return Layout.getDesiredWidth(text, tempPaint);
    }

    /**
     * 读取当前字体高度.
     */
    public static int getTextHeight(Paint tempPaint)
    {
        if (tempPaint == null)
            return 0;
        Paint.FontMetricsInt fmi = tempPaint.getFontMetricsInt();

        // Covers ascent to descent only, without the extra top and bottom extents that
        // DrawTextMultyLine includes in its row pitch.
        return (fmi.descent - fmi.ascent);
    }

    /**
     * 在指定范围内循环显示同一张图片
     * @param c
     * @param image 图片资源
     * @param from_X 起始位置x
     * @param from_Y 起始位置y
     * @param to_X 终止位置x
     * @param to_Y 终止位置y
     */
    public static void drawImageLoop(Canvas c, Drawable image, int from_X, int from_Y, int to_X, int to_Y)
    {
        if (null == c || null == image)
        {
            return;
        }

        int width = image.getIntrinsicWidth();
        int height = image.getIntrinsicHeight();
        int imgY = from_Y;
        int toImgY = from_Y + height;

        // Drawables with no intrinsic size, or a zero size, would never advance the loops, so they
        // draw nothing.
        if (width <= 0 || height <= 0)
        {
            return;
        }

        // Tiles at intrinsic size, row by row from the start corner. A tile is placed whenever its
        // start is short of the far edge, so the last row and column can extend past to_X and
        // to_Y. The drawable keeps the bounds of the last tile drawn.
        while (imgY < to_Y)
        {
            int imgX = from_X;

            while (imgX < to_X)
            {
                image.setBounds(imgX, imgY, imgX + width, toImgY);
                image.draw(c);
                imgX += width;
            }

            imgY += height;
            toImgY += height;
        }

    }

    /**
     * 获取正多边形顶点坐标
     * @param centerX 正多边形中心点X
     * @param centerY 正多边形中心点Y
     * @param radius 正多边形外接圆半径
     * @param sideCount 正多边形边数
     * @param coord 中心点坐标系,true为笛卡尔,false为左上角原点坐标系
     * @return 顶点坐标数组，第一维为顶点序号，第二维0为x坐标、1为y坐标
     */
    public static int[][] getRegularPolygonVertext(int centerX, int centerY, int radius, int sideCount, boolean coord)
    {
        int[][] pos = new int[sideCount][2];
        double arc = 0;
        // The angle step is 2π/sideCount. A sideCount of 0 returns an empty array, and a negative
        // one throws.
        double step = (Math.PI / sideCount) * 2;

        for (int i = 0; i < sideCount; i++)
        {
            // sin gives x and cos gives y, so vertex 0 lies straight above the centre in screen
            // coordinates when coord is false. Example: a square of radius 10 at (0,0) gives
            // (0,-10), (10,0), (0,10) and (-10,0), stepping clockwise on screen. Results are
            // truncated toward zero.
            pos[i][0] = (int) (centerX + radius * Math.sin(arc));

            if (coord)
            {
                pos[i][1] = (int) (centerY + radius * Math.cos(arc));
            }
            else
            {
                pos[i][1] = (int) (centerY - radius * Math.cos(arc));
            }
            arc += step;
        }

        return pos;
    }

    /**
     * 逐步逼近点,percent取值0 ~ 1.0
     * @param beginningX 起始点x
     * @param beginningY 起始点y
     * @param endingX 结束点x
     * @param endingY 结束点y
     * @param percent 逼近比例
     * @param outArray 接收计算结果,如果为null则new出个点,不为空但长度不足2将产生异常
     * @return 逼近后坐标点
     */
    public static int[] getAimVector(int beginningX, int beginningY, int endingX, int endingY, double percent, int[] outArray)
    {
        if (null != outArray && outArray.length < 2)
        {
            throw new IllegalArgumentException("can not compute Vector result, param array's length must longer than 2, but current length is " + outArray.length);
        }

        if (null == outArray)
        {
            outArray = new int[2];
        }
        // Linear interpolation truncated to int. percent is not clamped, so values outside 0 to 1
        // extrapolate past either end; for example (0,0) to (10,20) at 0.25 gives (2,5).
        outArray[0] = (int) (beginningX + (endingX - beginningX) * percent);
        outArray[1] = (int) (beginningY + (endingY - beginningY) * percent);

        return outArray;
    }

    /**
     * 逐步逼近点集合
     * @param beginningX 起始点x
     * @param beginningY 起始点y
     * @param thePoints 结束点集合,每个元素[NO.][0]为x坐标, [NO.][1]为y坐标
     * @param percent 逼近比率
     * @param outArray 接收计算结果,如果为null则new出个点集合,不为空但长度不足2将产生异常
     * @return 逼近后的坐标点集合
     */
    public static int[][] getAimVectors(int beginningX, int beginningY, int[][] thePoints, double percent, int[][] outArray)
    {
        // This check runs before the null test of thePoints. A caller-supplied outArray also needs
        // at least as many rows as thePoints, each of length 2 or more.
        if (null != outArray && outArray.length < 2)
        {
            throw new IllegalArgumentException("can not compute Vector result, param array's length must longer than 2, but current length is " + outArray.length);
        }

        if (null == thePoints)
        {
            return null;
        }

        int lenth = thePoints.length;

        if (null == outArray)
        {
            outArray = new int[lenth][2];
        }

        for (int i = 0; i < lenth; i++)
        {
            // Every point is interpolated from the same start, as in getAimVector.
            outArray[i][0] = (int) (beginningX + (thePoints[i][0] - beginningX) * percent);
            outArray[i][1] = (int) (beginningY + (thePoints[i][1] - beginningY) * percent);
        }

        return outArray;
    }

    /**
     * 获取闭合region
     * @param points 点集合,长度不少于3
     * @param inPath 接收计算结果,如果为null则new出个Path
     * @return 如果点集合无效则直接返回null
     */
    public static Path getClosedPath(int[][] points, Path inPath)
    {
        if (null == points || points.length < 3)
        {
            return null;
        }

        int len = points.length;

        if (null == inPath)
        {
            inPath = new Path();
        }
        else
        {
            // A reused Path is cleared first, so earlier contours do not remain.
            inPath.reset();
        }

        inPath.moveTo(points[0][0], points[0][1]);

        int end = len - 1;

        for (int i = 1; i < len; i++)
        {
            inPath.lineTo(points[i][0], points[i][1]);

            if (i == end)
            {
                // The polygon is closed only after the last vertex has been added.
                inPath.close();
            }
        }

        return inPath;
    }

    /**
     * 通过rgba值获取color值
     * @param r red
     * @param g green
     * @param b blue
     * @param a alpha
     * @return color argb值
     */
    public static int getColor(int r, int g, int b, int a)
    {
        // Each channel is masked to 8 bits before shifting; for example r=255, g=0, b=0, a=128
        // gives 0x80FF0000.
        return ((a & 0xFF) << 24) |
                ((r & 0xFF) << 16) |
                ((g & 0xFF) << 8) |
                ((b & 0xFF) << 0);
    }

    /**
     * 读取指定bitmap的像素阵列
     * @param bmp
     * @return 如果非法则返回null,否则返回argb数组
     */
    public static int[] getBitmapData(final Bitmap bmp)
    {
        if (null == bmp)
        {
            return null;
        }

        int[] value = null;
        int width = bmp.getWidth();
        int height = bmp.getHeight();

        if (bmp.getConfig() == Bitmap.Config.ALPHA_8)
        {
            value = new int[width * height];
        }
        else if (bmp.getConfig() == Bitmap.Config.ARGB_4444)
        {
            value = new int[width * height * 2];
        }
        else if (bmp.getConfig() == Bitmap.Config.ARGB_8888)
        {
            value = new int[width * height * 4];
        }
        else if (bmp.getConfig() == Bitmap.Config.RGB_565)
        {
            value = new int[width * height * 2];
        }
        else
        {
            value = new int[width * height];
        }

        // getPixels fills width × height ARGB ints row by row, using width as the stride, starting
        // at index 0 of the array.
        bmp.getPixels(value, 0, width, 0, 0, width, height);

        return value;
    }

    /**
     * view未开启硬件加速时改用软件绘制层
     * @param view
     */
    @SuppressLint("NewApi")
    public static void autoEnableViewAcceleration(View view)
    {
        try
        {
            // A view that is not hardware accelerated gets a software layer. Errors thrown by
            // these calls are printed and swallowed, while exceptions propagate.
            if (!view.isHardwareAccelerated())
            {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        catch (Error e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @param context
     * @param atts
     * @param namespace
     * @param attrname
     * @param defaultVal 默认值
     * @return
     */
    public static float getPixelValueFromAttributes(Context context, final AttributeSet atts, final String namespace, final String attrname, final float defaultVal)
    {
        // Returns defaultVal when atts or attrname is missing, when the attribute is absent or
        // empty, or when no recognised suffix is found. A number that cannot be parsed throws
        // NumberFormatException. The dp, dip and pix branches need a non-null context, while the
        // sp branch tolerates null.
        if (null == atts || null == attrname || 0 == attrname.length())
        {
            return defaultVal;
        }

        float value = defaultVal;
        String pxStr = null;

        if (null != namespace && 0 != namespace.length())
        {
            pxStr = atts.getAttributeValue(namespace, attrname);
        }
        else
        {
            // An empty or null namespace falls back to the standard Android namespace.
            pxStr = atts.getAttributeValue("http://schemas.android.com/apk/res/android", attrname);
        }

        if (null != pxStr && 0 != pxStr.length())
        {
            // Suffixes are tested in the order dp, dip, px, pix, sp, matched anywhere and cut at
            // the first occurrence. Decimal values such as 1.5dp parse. A
            // value with none of these suffixes keeps defaultVal. Example: 16dp at density 2 gives
            // 32.
            int index = pxStr.indexOf("dp");

            if (-1 != index)
            {
                pxStr = pxStr.substring(0, index);
                value = dipToPix(context, Float.parseFloat(pxStr));
            }
            else
            {
                index = pxStr.indexOf("dip");

                if (-1 != index)
                {
                    pxStr = pxStr.substring(0, index);
                    value = dipToPix(context, Float.parseFloat(pxStr));
                }
                else
                {
                    index = pxStr.indexOf("px");

                    if (-1 != index)
                    {
                        pxStr = pxStr.substring(0, index);
                        value = Float.parseFloat(pxStr);
                    }
                    else
                    {
                        index = pxStr.indexOf("pix");

                        if (-1 != index)
                        {
                            pxStr = pxStr.substring(0, index);
                            value = dipToPix(context, Float.parseFloat(pxStr));
                        }
                        else
                        {
                            index = pxStr.indexOf("sp");

                            if (-1 != index)
                            {
                                pxStr = pxStr.substring(0, index);
                                value = getSpSize(context, Float.parseFloat(pxStr));
                            }
                        }
                    }
                }
            }
        }

        return value;
    }
}
