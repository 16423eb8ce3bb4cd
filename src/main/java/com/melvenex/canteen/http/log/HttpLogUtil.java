/*
 * Entry points for logging a request or a response. Each call reads the log format from the
 * request config, builds a fresh JSON or table logger around the given Logger, and hands it either
 * the request or the response together with its formatter. Nothing is logged when the config or
 * its format is null, so leaving the format unset turns logging off.
 */
package com.melvenex.canteen.http.log;

import com.melvenex.canteen.http.response.format.ResponseFormatter;
import com.melvenex.canteen.http.log.json.JsonHttpLogger;
import com.melvenex.canteen.http.log.table.TableHttpLogger;
import com.melvenex.canteen.http.request.HttpRequest;
import com.melvenex.canteen.http.request.HttpRequestConfig;
import com.melvenex.canteen.http.response.HttpResponse;
import com.melvenex.canteen.log.Logger;

public class HttpLogUtil {
    public static <K> void log(Logger logger, HttpResponse<K> result, ResponseFormatter<K> formatter, HttpRequestConfig requestConfig) {
        if (requestConfig != null) {
            HttpLogger httpLogger = createHttpLogger(requestConfig.getLogFormat(), logger);
            if (httpLogger != null) {
                httpLogger.write(result, formatter, requestConfig);
            }
        }
    }

    public static void log(Logger logger, HttpRequest myRequest, HttpRequestConfig requestConfig) {
        if (requestConfig != null) {
            HttpLogger httpLogger = createHttpLogger(requestConfig.getLogFormat(), logger);
            if (httpLogger != null) {
                httpLogger.write(myRequest, requestConfig);
            }
        }
    }

    /**
     * JSON and TABLE map to their own loggers, and any other value falls back to JSON. A null
     * format gives null, which both callers treat as no logging.
     */
    private static HttpLogger createHttpLogger(LogFormat logFormat, Logger logger) {
        HttpLogger httpLogger = null;
        if (logFormat != null) {
            switch (logFormat) {
                case JSON:
                    httpLogger = new JsonHttpLogger(logger);
                    break;
                case TABLE:
                    httpLogger = new TableHttpLogger(logger);
                    break;
                default:
                    httpLogger = new JsonHttpLogger(logger);
                    break;
            }
        }
        return httpLogger;
    }
}
