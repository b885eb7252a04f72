/*
 * Lets the table builder size, lay out and draw a cell at a given position.
 */
package com.fendario.print.Utils.TableUtils;

import android.graphics.Canvas;

public interface IDrawCell {

    void drawCellOnCanvas(Canvas canvas, int currentX, int y);

    int getCellWidth();

    int getCellHeight();

    void setRowHeight(int rowHeight);

    boolean isNewRow();

    void setCellLineSize(int cellLineSize);

}
