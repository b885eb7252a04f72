package com.fendario.print;

import com.fendario.print.bean.JavaBean;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a box-drawn table as text, one cell per call. Cell widths are in Chinese characters, so a
 * cell holds width * 2 GB2312 bytes. For example, width 3 holds six ASCII letters or three Chinese
 * characters. Text too long for its cell wraps onto extra lines written under the row, before the
 * row's bottom border.
 */
public class SmartPrint {

	/**
	 * Top border line of the table; the first cell of the first row resets it.
	 */
	private String headData = "";
	/**
	 * Table text built so far.
	 */
	private String midData = "";
	/**
	 * Border line under the row being built; it is merged into midData when the row ends.
	 */
	private String tailData = "";
	/**
	 * Full row width, compared with a first-column cell's width to tell whether that cell also
	 * ends its row.
	 */
	private int width = 0;

	/**
	 * Cells of the current row, read when the wrapped lines are written.
	 */
	private List<JavaBean> dataBeanList = new ArrayList<JavaBean>();
	/**
	 * The most wrapped lines any cell of the current row needs; reset to 0 when the row ends.
	 */
	private int maxRow = 0;
	/**
	 * True once any cell of the current row wraps; wrapped lines are written only then.
	 */
	private Boolean hasSecond = false;
	private JavaBean javaBean = null;
	/**
	 * Wrapped lines of the current row, appended to midData after the row's text line and before
	 * its border line.
	 */
	private String sencondData = "";
	private List<String> dataList = new ArrayList<String>();
	/**
	 * GB2312 length of the text written on the cell's first line.
	 */
	private int newTextlen = 0;

	/**
	 * Add a single table cell to the print data.
	 *
	 * @param location
	 *            Row of the cell: 0-first row,1-middle row,2-last row
	 * @param lineType
	 *            Column of the cell: 0-first column of the row,1-middle column of the row,2-last column of the row
	 * @param width
	 *            The width of the cell (the unit is Chinese characters)
	 * @param align
	 *            Text alignment in the cell: 0-left alignment,1-center alignment,2-right alignment
	 * @param type
	 *            Frame piece at the bottom right corner of the cell (not used for the last row): 0-╋,1-┫,2-┻,3-┛
	 * @param data
	 *            The content of the cell
	 * @return false if an argument is out of range, otherwise true
	 */
	public boolean DSAddMultipleCell(int location, int lineType, int width,
			int align, int type, String data) {

		// data must not be null, and width must be at least 1 for non-empty data, since len % 0
		// throws ArithmeticException. Cells must come left to right and top to bottom. A row ends
		// at a cell with lineType 2, or at lineType 0 whose width equals this.width. A false
		// return can come after the row state has already changed, for example after the cell's
		// bean was added to dataBeanList.
		int len = 0;
		try {
			// Length in GB2312 bytes: two per Chinese character, one per ASCII character. If the
			// JVM lacks GB2312, len stays 0 and the text is treated as fitting on one line.
			len = data.getBytes("GB2312").length;
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (javaBean != null) {
			javaBean = null;
		}
		// A new bean is made on each call because the previous one stays in dataBeanList and is
		// read again when the row ends.
		javaBean = new JavaBean();

		switch (location) {
		case 0:// first row
			switch (lineType) {
			case 0:// first column

				if (len > width * 2) {// max width exceeded

					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					// Counts the extra lines beyond the first. With width 3 (6 bytes), len 14
					// gives 14 / 6 = 2 extra lines (6 + 6 + 2). len 12 divides evenly, so 12 / 6 -
					// 1 = 1 extra line (6 + 6).
					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					// Split the text into pieces that fit the cell width
					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					// move counts display columns: characters that IsChinese accepts count 2,
					// others count 1. A piece closes when it reaches width * 2 exactly, or just
					// before a character that would overflow it. In the second case i-- reads that
					// character again as the start of the next piece. The last character also
					// closes the remainder, which is empty when the text ends on a boundary. For
					// example, width 2 and "abcdefgh" give "abcd", "efgh" and "".
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}

					}

					dataList = new ArrayList<String>();
					// dataEx.get(0) goes on the row's own line, and pieces 1..totalnum go to the
					// wrapped lines. This assumes the GB2312 byte count and the 2/1 weights of the
					// split agree, so that dataEx has at least totalnum + 1 pieces. The trailing
					// empty piece of an evenly divided text is left out here.
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					// From here data holds only the first piece, so the padding below measures
					// that piece alone.
					data = dataEx.get(0);

				} else {// Below the maximum width

					if (dataList != null) {
						dataList.clear();
					}
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);
				}

				// The first cell of the first row starts a new table. headData and midData are
				// overwritten here, while tailData is appended to.
				headData = "┏";
				midData = "┃";
				tailData = tailData + "┣";
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				// A cell narrower than the row width has more cells after it. One wider than the
				// row width is rejected after its bean is already stored.
				if (width < this.width) {// If it is not the last cell of the row,add ┳ to the end of the top row
					headData = headData + "┳";
				} else if (width == this.width) {// If it is the last cell in the row,add ┓ at the end of the top row
					headData = headData + "┓";
				} else {
					return false;
				}
				// Splice space at the end
				try {
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					// A negative count, from text wider than the cell, writes no padding.
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					// An odd leftover goes to the right: width 3 with 3 bytes of text gives 1
					// space before and 2 after.
					int startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					// Pads on the left only; text already at full width gets no spaces.
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			case 1:// middle column
				// Middle and last columns of the first row only extend the borders. The opening ┏,
				// ┃ and ┣ come from the first column.
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				headData = headData + "┳";

				// Same wrapping as in the first column.
				if (len > width * 2) {// exceed max width
					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}
					}

					dataList = new ArrayList<String>();
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					data = dataEx.get(0);

				} else {

					if (dataList != null) {
						dataList.clear();
					}
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);
				}
				// Splice space at the end
				try {
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					int startpoint = ((width * 2) - newTextlen) % 2;
					startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			case 2:// last column
				for (int i = 0; i < width; i++) {
					headData = headData + "━";
					tailData = tailData + "━";
				}
				// The last column closes the top border and ends its line.
				headData = headData + "┓\r\n";

				if (len > width * 2) {// If the length of the string is greater than the cell length

					if (hasSecond == false) {
						hasSecond = true;
					}

					int totalnum = 0;

					if (len % (width * 2) == 0) {
						totalnum = len / (width * 2) - 1;
					} else {
						totalnum = (int) Math.floor(len / (width * 2));
					}

					if (maxRow < totalnum) {
						maxRow = totalnum;
					}

					int move = 0;
					int begin = 0;
					List<String> dataEx = new ArrayList<String>();
					for (int i = 0; i < data.length(); i++) {
						if (IsChinese(data.charAt(i))) {
							move += 2;
						} else {
							move += 1;
						}
						if (move > width * 2) {
							dataEx.add(data.substring(begin, i));
							begin = i;
							move = 0;
							i--;
						}
						if (move == width * 2) {
							dataEx.add(data.substring(begin, i + 1));
							begin = i + 1;
							move = 0;
						}
						if (i == data.length() - 1) {
							dataEx.add(data.substring(begin, data.length()));
						}
					}

					dataList = new ArrayList<String>();
					for (int i = 0; i < totalnum; i++) {
						dataList.add(dataEx.get(i + 1));
					}

					javaBean.setWidth(width);
					javaBean.setAlign(align);
					javaBean.setNum(totalnum);

					javaBean.setTextList(dataList);

					dataBeanList.add(javaBean);

					dataList = null;

					data = dataEx.get(0);

				} else {

					dataList = new ArrayList<String>();
					javaBean.setNum(0);
					javaBean.setAlign(align);
					javaBean.setWidth(width);
					javaBean.setTextList(dataList);
					dataBeanList.add(javaBean);

				}
				// Splice space at the end
				try {
					newTextlen = data.getBytes("GB2312").length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				switch (align) {
				case 0:// left justified
					midData = midData + data; // Splice an empty string up to the specified width
					for (int i = 0; i < width * 2 - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 1:// center justified
					int startpoint = ((width * 2) - newTextlen) / 2;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
						midData = midData + " ";
					}
					midData = midData + "┃";
					break;
				case 2:// right aligned
					startpoint = (width * 2) - newTextlen;
					for (int i = 0; i < startpoint; i++) {
						midData = midData + " ";
					}
					midData = midData + data;
					midData = midData + "┃";
					break;
				default:// All classes do not meet the criteria
					return false;
				}

				break;
			default:
				return false;
			}

			// Bottom-right corner of the cell, in the border line under the row.
			switch (type) {
			case 0:
				tailData = tailData + "╋";
				break;
			case 1:
				tailData = tailData + "┫";
				break;
			case 2:
				tailData = tailData + "┻";
				break;
			case 3:
				tailData = tailData + "┛";
				break;
			default:
				return false;
			}

			// At the end of a row the text line comes first, then its wrapped lines, then the
			// border line under it. This order keeps the wrapped lines inside the frame.
			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				tailData = tailData + "\r\n";

				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					// Writes one output line per wrapped line i. Each cell j adds its piece i, or
					// width * 2 blanks if it has fewer pieces.
					for (int i = 0; i < maxRow; i++) {
						sencondData = sencondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									sencondData = sencondData + " ";
								}
								sencondData = sencondData + "┃";
							} else {
								// Pieces before a cell's last one are written without padding.
								// Only the last piece is aligned the way the cell's first line is.
								if (i + 1 < num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);

									sencondData = sencondData + nexData + "┃";
								} else if (i + 1 == num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);
									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										sencondData = sencondData + "┃";
										break;

									default:
										break;
									}
								} else {
									for (int k = 0; k < nexWidth * 2; k++) {
										sencondData = sencondData + " ";
									}
									sencondData = sencondData + "┃";
								}
							}

						}
						sencondData = sencondData + "\r\n";
					}

					// Clears the per-row state so the next row starts with no wrapped lines.
					maxRow = 0;

					midData = midData + sencondData;
					sencondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				// A fresh list for the next row; the cells of this row are no longer read.
				dataBeanList = new ArrayList<JavaBean>();
				midData = midData + tailData;
				tailData = "";

			}

			break;
		case 1:// Intermediate row
			// Rows after the first open their text line with ┃ and their border with ┣, at the
			// first column only. lineType is not range-checked here. Any value other than 0 is a
			// following column, and only 2 ends the row (or 0 at the full row width).
			if (lineType == 0) {// first column
				midData = midData + "┃";
				tailData = tailData + "┣";
			}
			// Same wrapping as in the first row.
			if (len > width * 2) {// If the length of the string is greater than the cell length

				if (hasSecond == false) {
					hasSecond = true;
				}

				int totalnum = 0;

				if (len % (width * 2) == 0) {
					totalnum = len / (width * 2) - 1;
				} else {
					totalnum = (int) Math.floor(len / (width * 2));
				}

				if (maxRow < totalnum) {
					maxRow = totalnum;
				}

				int move = 0;
				int begin = 0;
				List<String> dataEx = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					if (IsChinese(data.charAt(i))) {
						move += 2;
					} else {
						move += 1;
					}
					if (move > width * 2) {
						dataEx.add(data.substring(begin, i));
						begin = i;
						move = 0;
						i--;
					}
					if (move == width * 2) {
						dataEx.add(data.substring(begin, i + 1));
						begin = i + 1;
						move = 0;
					}
					if (i == data.length() - 1) {
						dataEx.add(data.substring(begin, data.length()));
					}
				}

				dataList = new ArrayList<String>();
				for (int i = 0; i < totalnum; i++) {
					dataList.add(dataEx.get(i + 1));
				}

				javaBean.setWidth(width);
				javaBean.setAlign(align);
				javaBean.setNum(totalnum);

				javaBean.setTextList(dataList);

				dataBeanList.add(javaBean);

				dataList = null;

				data = dataEx.get(0);

			} else {
				dataList = new ArrayList<String>();
				javaBean.setNum(0);
				javaBean.setAlign(align);
				javaBean.setWidth(width);
				javaBean.setTextList(dataList);
				dataBeanList.add(javaBean);

			}
			// Splice space at the end
			try {
				newTextlen = data.getBytes("GB2312").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (align) {
			case 0:// left justified
				midData = midData + data; // Splice an empty string up to the specified width
				for (int i = 0; i < width * 2 - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 1:// center justified
				int startpoint = ((width * 2) - newTextlen) / 2;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 2:// right aligned
				startpoint = (width * 2) - newTextlen;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				midData = midData + "┃";
				break;
			default:// All classes do not meet the criteria
				return false;
			}

			// Border under this cell. Unlike the first row, this does not touch the top border.
			for (int i = 0; i < width; i++) {
				tailData = tailData + "━";
			}

			switch (type) {
			case 0:
				tailData = tailData + "╋";
				break;
			case 1:
				tailData = tailData + "┫";
				break;
			case 2:
				tailData = tailData + "┻";
				break;
			case 3:
				tailData = tailData + "┛";
				break;
			default:
				return false;
			}

			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				tailData = tailData + "\r\n";

				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					for (int i = 0; i < maxRow; i++) {
						sencondData = sencondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									sencondData = sencondData + " ";
								}
								sencondData = sencondData + "┃";
							} else {
								if (i + 1 < num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);
									sencondData = sencondData + nexData + "┃";
								} else if (i + 1 == num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);

									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										sencondData = sencondData + "┃";
										break;

									default:
										break;
									}
								} else {
									for (int k = 0; k < nexWidth * 2; k++) {
										sencondData = sencondData + " ";
									}
									sencondData = sencondData + "┃";
								}
							}

						}
						sencondData = sencondData + "\r\n";
					}

					maxRow = 0;

					midData = midData + sencondData;
					sencondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				dataBeanList = new ArrayList<JavaBean>();
				midData = midData + tailData;
				tailData = "";
			}

			break;
		case 2:// last row
			// The last row's border starts with ┗ and forms the bottom edge of the table.
			if (lineType == 0) {// first column
				midData = midData + "┃";
				tailData = tailData + "┗";
			}
			if (len > width * 2) {// If the length of the string is greater than the cell length

				if (hasSecond == false) {
					hasSecond = true;
				}

				int totalnum = 0;

				if (len % (width * 2) == 0) {
					totalnum = len / (width * 2) - 1;
				} else {
					totalnum = (int) Math.floor((len / (width * 2)));
				}

				if (maxRow < totalnum) {
					maxRow = totalnum;
				}

				int move = 0;
				int begin = 0;
				List<String> dataEx = new ArrayList<String>();
				for (int i = 0; i < data.length(); i++) {
					if (IsChinese(data.charAt(i))) {
						move += 2;
					} else {
						move += 1;
					}
					if (move > width * 2) {
						dataEx.add(data.substring(begin, i));
						begin = i;
						move = 0;
						i--;
					}
					if (move == width * 2) {
						dataEx.add(data.substring(begin, i + 1));
						begin = i + 1;
						move = 0;
					}
					if (i == data.length() - 1) {
						dataEx.add(data.substring(begin, data.length()));
					}
				}

				dataList = new ArrayList<String>();
				for (int i = 0; i < totalnum; i++) {
					dataList.add(dataEx.get(i + 1));
				}

				javaBean.setWidth(width);
				javaBean.setAlign(align);
				javaBean.setNum(totalnum);

				javaBean.setTextList(dataList);

				dataBeanList.add(javaBean);

				dataList = null;

				data = dataEx.get(0);

			} else {
				dataList = new ArrayList<String>();
				javaBean.setNum(0);
				javaBean.setAlign(align);
				javaBean.setWidth(width);
				javaBean.setTextList(dataList);
				dataBeanList.add(javaBean);

			}
			// Splice space at the end
			try {
				newTextlen = data.getBytes("GB2312").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			switch (align) {
			case 0:// left justified
				midData = midData + data; // Splice an empty string up to the specified width
				for (int i = 0; i < width * 2 - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 1:// center justified
				int startpoint = ((width * 2) - newTextlen) / 2;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				for (int i = 0; i < (width * 2) - startpoint - newTextlen; i++) {
					midData = midData + " ";
				}
				midData = midData + "┃";
				break;
			case 2:// right aligned
				startpoint = (width * 2) - newTextlen;
				for (int i = 0; i < startpoint; i++) {
					midData = midData + " ";
				}
				midData = midData + data;
				midData = midData + "┃";
				break;
			default:// All classes do not meet the criteria
				return false;
			}

			for (int i = 0; i < width; i++) {
				tailData = tailData + "━";
			}

			if ((lineType == 0 && width == this.width) || lineType == 2) {// When it is the last cell in a row,the print of the print data is merged
				midData = midData + "\r\n";
				// Bottom-right corner of the table; type is not read for the last row.
				tailData = tailData + "┛\r\n";

				if (hasSecond) {

					int num = 0;
					int nexAlign = 0;
					int nexWidth = 0;
					for (int i = 0; i < maxRow; i++) {
						sencondData = sencondData + "┃";
						for (int j = 0; j < dataBeanList.size(); j++) {
							num = dataBeanList.get(j).getNum();
							nexAlign = dataBeanList.get(j).getAlign();
							nexWidth = dataBeanList.get(j).getWidth();
							if (num == 0) {
								for (int k = 0; k < nexWidth * 2; k++) {
									sencondData = sencondData + " ";
								}
								sencondData = sencondData + "┃";
							} else {
								if (i + 1 < num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);
									sencondData = sencondData + nexData + "┃";
								} else if (i + 1 == num) {
									String nexData = (String) dataBeanList.get(j)
											.getTextList().get(i);

									int nexDataLen = 0;
									try {
										nexDataLen = nexData.getBytes("GB2312").length;
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									switch (nexAlign) {
									case 0:// left justified
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 1:// center
										int start = (nexWidth * 2 - nexDataLen) / 2;
										for (int t = 0; t < start; t++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										for (int s = 0; s < nexWidth * 2
												- start - nexDataLen; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + "┃";
										break;
									case 2:// right aligned
										start = nexWidth * 2 - nexDataLen;
										for (int s = 0; s < start; s++) {
											sencondData = sencondData + " ";
										}
										sencondData = sencondData + nexData;
										sencondData = sencondData + "┃";
										break;

									default:
										break;
									}
								} else {
									for (int k = 0; k < nexWidth * 2; k++) {
										sencondData = sencondData + " ";
									}
									sencondData = sencondData + "┃";
								}
							}

						}
						sencondData = sencondData + "\r\n";
					}

					maxRow = 0;

					midData = midData + sencondData;
					sencondData = "";
					hasSecond = false;
				}

				// Proceed to the next line: reset the list to empty and merge the row data
				dataBeanList = null;
				dataBeanList = new ArrayList<JavaBean>();
				midData = midData + tailData;
				tailData = "";

				// Leaves the switch, so the ┻ below is added only between cells and never after
				// the last one.
				break;
			}

			// Joint under the right edge of a cell that is not the last in its row.
			tailData = tailData + "┻";

			break;
		default:
			return false;
		}

		return true;

	}

}
