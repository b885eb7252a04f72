/*
 * Measures and draws one table cell. The text is wrapped by a StaticLayout to a fixed content
 * width, and the cell's outer size is that content plus padding on each side plus the grid line
 * size. initOuterWidth builds the layout and fixes cellWidth and cellHeight, so every setter it
 * depends on must run first; later calls do not change them. When the cell is drawn, its border
 * uses the row height given by setRowHeight, so all cells in a row are stroked to the same height.
 */
package com.fendario.print.Utils.TableUtils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class DrawCell implements IDrawCell {

    private TextPaint textPaint = new TextPaint();
    private String text;
    private StaticLayout staticLayout;

    private int cellWidth;
    private int cellHeight;

    private int spacingAdd = 0;
    private int contentWidth;
    private int paddingLeftRight;
    private int paddingTopBottom;
    private int verticalAlign = 0;
    /**
     * Height of the tallest cell in this cell's row, given by setRowHeight; the border uses it in
     * place of this cell's own cellHeight.
     */
    private int RowCellHeight;
    private boolean newRow;
    private int cellLineSize;

    int getPaddingLeftRight() {
        return paddingLeftRight;
    }

    void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    int getPaddingTopBottom() {
        return paddingTopBottom;
    }

    void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    DrawCell(String text, int contentWidth) {
        this.text = text;
        this.contentWidth = contentWidth;
    }

    void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    Typeface getTypeface() {
        return textPaint.getTypeface();
    }

    void setHorizontalAlign(Paint.Align align) {
        textPaint.setTextAlign(align);
    }

    Paint.Align getHorizontalAlign() {
        return textPaint.getTextAlign();
    }


    /**
     * Any value other than 1 or 2 is stored as 0.
     */
    void setVerticalAlign(int value) {
        switch (value) {
            case 1:
                verticalAlign = 1;
                break;
            case 2:
                verticalAlign = 2;
                break;
            default:
                verticalAlign = 0;
                break;
        }
    }

    int getVerticalAlign() {
        return verticalAlign;
    }


    void setTextSize(int size) {
        textPaint.setTextSize(size);
    }

    public int getTextSize() {
        return (int) textPaint.getTextSize();
    }

    void setNewRow(boolean newRow) {
        this.newRow = newRow;
    }

    @Override
    public boolean isNewRow() {
        return newRow;
    }

    void setSpacingAdd(int spacingAdd) {
        this.spacingAdd = spacingAdd;
    }

    int getSpacingAdd() {
        return spacingAdd;
    }

    @Override
    public int getCellWidth() {
        return cellWidth;
    }


    /**
     * Measures once with the current size, typeface, spacing, padding and line size. Example:
     * layout height 60, padding 14 and line size 0 give cellHeight 60 + 28 + 0 = 88; content width
     * 200 gives cellWidth 228.
     */
    void initOuterWidth() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, contentWidth);
            // From API 23 the builder lets balanced line breaking be set; extra spacing is added
            // per line with a multiplier of 1.
            builder.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
            builder.setLineSpacing(spacingAdd, 1.0f);
            builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
            staticLayout = builder.build();

        } else {
            staticLayout = new StaticLayout(text, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1, spacingAdd, true);
        }
        cellHeight = staticLayout.getHeight() + (paddingTopBottom * 2) + cellLineSize;
        cellWidth = contentWidth + (paddingLeftRight * 2) + cellLineSize;
    }

    private int getY(int y) {
        return paddingTopBottom + y;
    }

    /**
     * The layout draws each line from its left edge, and the paint's align makes text start at,
     * centre on or end at that point. So the origin goes to the padded left edge, the cell centre
     * or the padded right edge. Example: CENTER, x 2 and cellWidth 228 give 2 + 114 = 116.
     */
    private int getX(int x) {
        int currentX = 0;
        switch (textPaint.getTextAlign()) {
            case LEFT:
                currentX = x + paddingLeftRight + (cellLineSize / 2);
                break;
            case RIGHT:
                currentX = x + cellWidth - paddingLeftRight - (cellLineSize / 2);
                break;
            case CENTER:
                currentX = x + cellWidth / 2;
                break;
        }
        return currentX;
    }


    @Override
    public void drawCellOnCanvas(Canvas canvas, int currentX, int y) {
        // The border stroke is cellLineSize wide and centred on the rectangle edges; the new Paint
        // keeps its default colour.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cellLineSize);
        canvas.drawRect(new Rect(currentX, y, currentX + cellWidth, y + RowCellHeight), paint);
        // save and restore keep this translation from shifting the cells drawn after this one.
        canvas.save();
        canvas.translate(getX(currentX), getY(y));
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getCellHeight() {
        return cellHeight;
    }

    @Override
    public void setRowHeight(int rowHeight) {
        this.RowCellHeight = rowHeight;
    }

    @Override
    public void setCellLineSize(int cellLineSize) {
        this.cellLineSize = cellLineSize;
    }
}
