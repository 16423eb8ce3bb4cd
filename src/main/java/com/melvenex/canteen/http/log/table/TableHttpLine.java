/*
 * Base for lines of a table-style log, measuring text in display columns: characters in a fixed
 * set count as one column and every other character counts as two. Subclasses build their rows in
 * make, using width, repeat for padding or borders, getLength to measure text and split to wrap
 * text into rows that fit a column width.
 */
package com.melvenex.canteen.http.log.table;

import java.util.ArrayList;
import java.util.List;

public abstract class TableHttpLine {
    /**
     * Characters counted as one column; tab, newline and every non-ASCII character count as two.
     */
    private static final String ONE_LENGTH_CHAR = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-=+_,.<>;':\"[]{}\\|!@#$%^&*() 1234567890/?`~";
    protected int width;

    public TableHttpLine(int width) {
        this.width = width;
    }

    public abstract List<String> make();

    protected String repeat(String target, int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(target);
        }
        return builder.toString();
    }

    /**
     * With keyWidth 3, "ab中" gives "ab" and then "中", because adding the two-column character to
     * "ab" would reach 4. Each pass must take at least one character, so keyWidth must cover the
     * widest character present.
     */
    protected List<String> split(String content, int keyWidth) {
        List<String> rows = new ArrayList<String>();
        // Rows are taken until every character is placed: a two-column character that would
        // overflow moves to the next row, so there can be more rows than length / keyWidth.
        int beginIndex = 0;
        while (beginIndex < content.length()) {
            SubStringResult substring = substring(content, beginIndex, keyWidth);
            rows.add(substring.result);
            beginIndex += substring.endIndex;
        }

        return rows;
    }

    /**
     * endIndex is the number of characters taken, counted from beginIndex, which is why split adds
     * it to beginIndex instead of assigning it.
     */
    private SubStringResult substring(String content, int beginIndex, int width) {
        SubStringResult result = new SubStringResult();

        int index = 0;
        int length = 0;
        for (int i = beginIndex; i < content.length(); i++) {
            int charLength = getCharLength(content.charAt(i));
            if (length + charLength <= width) {
                length += charLength;
                index++;
            } else {
                break;
            }
        }

        String subString = content.substring(beginIndex, beginIndex + index);
        result.endIndex = index;
        result.result = subString;

        return result;
    }

    /**
     * Sums the column widths, so "a中" measures 3 and null measures 0.
     */
    protected int getLength(String content) {
        if (content == null) {
            return 0;
        }

        int length = 0;
        for (int i = 0; i < content.length(); i++) {
            int charLength = getCharLength(content.charAt(i));
            length += charLength;
        }
        return length;
    }

    private int getCharLength(char c) {
        return ONE_LENGTH_CHAR.indexOf(c) >= 0 ? 1 : 2;
    }
}
