package com.melvenex.canteen.http.request;

import com.melvenex.canteen.http.log.Desensitizer;
import com.melvenex.canteen.http.log.LogFormat;

/**
 * How requests are logged: the format (null turns logging off) and what is masked.
 */
public class HttpRequestConfig {
    private volatile LogFormat logFormat = LogFormat.JSON;
    private final Desensitizer desensitizer = new Desensitizer();

    public LogFormat getLogFormat() {
        return logFormat;
    }

    public void setLogFormat(LogFormat logFormat) {
        this.logFormat = logFormat;
    }

    public Desensitizer getDesensitizer() {
        return desensitizer;
    }
}
