/*
 * A plain holder with no checks: table code fills one per cell and reads it back through the
 * getters.
 */
package com.fendario.print.bean;

import java.util.List;

/**
 * 表格单元:宽度(汉字数)、对齐方式、多出的行数和各行文本
 */
public class JavaBean {
    private int width;
    private int align;
    private int num;
    /**
     * Null until setTextList is called.
     */
    private List<String> textList;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<String> getTextList() {
        return textList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }
}
