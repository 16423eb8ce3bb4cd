/*
 * Formats each request and response as a bordered two-column text table and writes the whole table
 * as one info message, so its lines stay together in the log. The write methods collect Row lines
 * of key and masked value. print then frames the rows with Border lines, using TableHttpLine's
 * make, split and repeat to lay out the columns.
 */
package com.melvenex.canteen.http.log.table;

import com.melvenex.canteen.http.log.Desensitizer;
import com.melvenex.canteen.http.log.HttpLogger;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.HttpResponse;
import com.melvenex.canteen.http.response.format.ResponseFormatter;
import com.melvenex.canteen.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Logs each request and response as a two-column text table, one message per table.
 */
public class TableHttpLogger implements HttpLogger {
    private static final int WIDTH = 120;
    private static final int KEY_WIDTH = 24;
    private final Logger logger;

    public TableHttpLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void write(HttpRequest request, HttpRequestConfig config) {
        Desensitizer desensitizer = config.getDesensitizer();
        List<TableHttpLine> lines = new ArrayList<>();
        lines.add(new Row("Request", request.getMethod() + " " + request.getUrl()));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            lines.add(new Row("header " + header.getKey(), desensitizer.desensitizeHeader(header.getKey(), header.getValue())));
        }
        for (Map.Entry<String, String> param : request.getParams().entrySet()) {
            lines.add(new Row("param " + param.getKey(), desensitizer.desensitizeParam(param.getKey(), param.getValue())));
        }
        for (String name : request.getImages().keySet()) {
            // Bitmaps are not printed; each image shows a fixed placeholder under its field name.
            lines.add(new Row("image " + name, "[bitmap]"));
        }
        print(lines);
    }

    @Override
    public <K> void write(HttpResponse<K> result, ResponseFormatter<K> formatter, HttpRequestConfig config) {
        String body = formatter.format(result.response);
        List<TableHttpLine> lines = new ArrayList<>();
        lines.add(new Row("Response", "HTTP " + result.httpCode));
        lines.add(new Row("errorMessage", result.errorMessage));
        lines.add(new Row("response", body == null ? null : config.getDesensitizer().desensitizeResponse(body)));
        print(lines);
    }

    private void print(List<TableHttpLine> rows) {
        TableHttpLine border = new Border();
        // The table opens with a border and each row is followed by one, so rows are separated and
        // the table is closed.
        StringBuilder builder = new StringBuilder(border.make().get(0));
        for (TableHttpLine row : rows) {
            for (String line : row.make()) {
                builder.append('\n').append(line);
            }
            builder.append('\n').append(border.make().get(0));
        }
        logger.i(builder.toString());
    }

    private static class Border extends TableHttpLine {
        Border() {
            super(WIDTH);
        }

        @Override
        public List<String> make() {
            // With width 120 this gives +, 26 dashes, +, 91 dashes, +, which is 120 characters and
            // matches a row, whose key cell is KEY_WIDTH plus a space on each side.
            return Collections.singletonList("+" + repeat("-", KEY_WIDTH + 2) + "+" + repeat("-", width - KEY_WIDTH - 5) + "+");
        }
    }

    private static class Row extends TableHttpLine {
        private final String key;
        private final String value;

        Row(String key, String value) {
            super(WIDTH);
            this.key = key;
            // String.valueOf turns a null value into the text null, and newlines become spaces so
            // a value cannot break out of its table row.
            this.value = String.valueOf(value).replace('\n', ' ');
        }

        @Override
        public List<String> make() {
            // The 7 columns are the frame around the two cells: "| ", " | " and " |". For width
            // 120 the value cell is 89 wide, and 2 + 24 + 3 + 89 + 2 = 120.
            int valueWidth = width - KEY_WIDTH - 7;
            List<String> keys = split(key, KEY_WIDTH);
            List<String> values = split(value, valueWidth);
            List<String> lines = new ArrayList<>();
            // A row needs as many lines as its longer column, and at least one even if both splits
            // come back empty; the shorter column is filled with blank cells.
            for (int i = 0; i < Math.max(1, Math.max(keys.size(), values.size())); i++) {
                lines.add("| " + pad(i < keys.size() ? keys.get(i) : "", KEY_WIDTH)
                        + " | " + pad(i < values.size() ? values.get(i) : "", valueWidth) + " |");
            }
            return lines;
        }

        private String pad(String text, int columns) {
            // Fills the piece with spaces up to the column width, measuring the text with
            // getLength.
            return text + repeat(" ", columns - getLength(text));
        }
    }
}
