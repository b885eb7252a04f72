/*
 * Collects text cells into rows and renders them as a bordered table bitmap. addCell copies the
 * current font, size, alignment, spacing and padding into a new DrawCell and measures it at once,
 * so these settings affect only cells added afterwards. getWidth tracks the widest row as cells
 * arrive, and a cell added with newRow true closes its row. build asks getHeight for the row
 * heights, then draws the cells left to right and starts a new row after each closing cell.
 */
package com.fendario.print.Utils.TableUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class TableBuilder {

    private List<IDrawCell> drawCellList = new ArrayList<>();
    private int backgroundColor = Color.WHITE;
    private int tableRowWidth = 0;
    private int tableWidth;
    private int textSize = 24;
    private Typeface typeface = Typeface.DEFAULT;
    private Paint.Align align = Paint.Align.LEFT;
    private int textSpacingAdd = 0;

    /**
     * Applied to cells only in build, after they are measured, so the cell sizes computed in
     * addCell do not include it.
     */
    private int tableLineSize = 4;

    private List<Integer> RowHeight = new ArrayList<>();

    //设置边距
    private int padding = 14;

    /**
     * @param textSize 全局字体大小
     */
    public TableBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    /**
     * 全局字体样式
     */
    public TableBuilder setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public TableBuilder setAlign(int align) {
        switch (align) {
            case 1:
                this.align = Paint.Align.CENTER;
                break;
            case 2:
                this.align = Paint.Align.RIGHT;
                break;
            default:
                this.align = Paint.Align.LEFT;
                break;
        }
        return this;
    }

    public TableBuilder addTextSpacing(int textSpacing) {
        this.textSpacingAdd = textSpacing;
        return this;
    }

    /**
     * @param lineSize 线宽
     */
    public TableBuilder setTableLineSize(int lineSize) {
        this.tableLineSize = lineSize;
        return this;
    }

    /**
     * 添加单元格
     *
     * @param text         文本内容
     * @param contentWidth 内容宽度
     */
    public TableBuilder addCell(String text, int contentWidth) {
        return addCell(text, contentWidth, false);
    }

    /**
     * 添加单元格
     *
     * @param text         文本内容
     * @param contentWidth 内容宽度
     * @param newRow       为真时该单元格结束当前行
     */
    public TableBuilder addCell(String text, int contentWidth, Boolean newRow) {
        DrawCell cell = new DrawCell(text, contentWidth);
        cell.setPaddingLeftRight(padding);
        cell.setPaddingTopBottom(padding);
        cell.setTextSize(textSize);
        cell.setHorizontalAlign(align);
        cell.setNewRow(newRow);
        cell.setTypeface(typeface);
        cell.setSpacingAdd(textSpacingAdd);
        cell.initOuterWidth();
        getWidth(cell.getCellWidth(), cell.isNewRow());
        drawCellList.add(cell);
        return this;
    }

    /**
     * Each call refills RowHeight with one height per closed row, which build reads by row index.
     * Cells after the last closing cell add no height.
     */
    public int getHeight() {
        // Example: heights 88 and 100 with the second closing, then 70 closing, give RowHeight
        // [100, 70] and a total of 170.
        RowHeight.clear();
        int currentHeight = 0;
        int maxRowHeight = 0;

        for (IDrawCell cell : drawCellList) {
            if (maxRowHeight < cell.getCellHeight()) {
                maxRowHeight = cell.getCellHeight();
            }
            if (cell.isNewRow()) {
                RowHeight.add(maxRowHeight);
                currentHeight += maxRowHeight;
                maxRowHeight = 0;
            }
        }
        return currentHeight;
    }

    /**
     * Adds a measured cell width to the running row width. A closing cell ends the row, keeps the
     * widest row total in tableWidth and resets the count. Example: 228 + 228 closing, then 300
     * closing, leaves tableWidth 456.
     */
    public void getWidth(int CellWidth, boolean isNewRow) {
        tableRowWidth += CellWidth;
        if (isNewRow == true) {
            if (tableWidth < tableRowWidth) {
                tableWidth = tableRowWidth;
            }
            tableRowWidth = 0;
        }
    }

    public Bitmap build() {
        // The line size is added to both dimensions and drawing starts at half of it, so the outer
        // border strokes stay inside the bitmap. For example, width 456 with line size 4 gives 460
        // pixels and origin 2.
        Bitmap tableBitmap = Bitmap.createBitmap(tableWidth + tableLineSize, getHeight() + tableLineSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tableBitmap);
        canvas.drawColor(backgroundColor);
        int currentX = tableLineSize / 2;
        int y = tableLineSize / 2;
        int mark = 0;
        for (IDrawCell cell : drawCellList) {
            cell.setCellLineSize(tableLineSize);
            // RowHeight is read by the index of the current row, so every cell must belong to a
            // row closed by a newRow cell.
            cell.setRowHeight(RowHeight.get(mark));
            cell.drawCellOnCanvas(canvas, currentX, y);
            if (cell.isNewRow()) {
                currentX = tableLineSize / 2;
                y += RowHeight.get(mark);
                mark++;
            } else {
                currentX += cell.getCellWidth();
                y += 0;
            }
        }
        return tableBitmap;
    }
}
