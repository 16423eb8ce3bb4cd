/*
 * Masks sensitive values before they are logged. Header and parameter values are replaced based on
 * their key, and response text is masked by scanning it for quoted field names. Names are
 * registered through the add methods into three separate lists that start empty, so nothing is
 * masked until names are added. Key matching is a plain, case-sensitive substring test.
 */
package com.melvenex.canteen.http.log;

import java.util.ArrayList;
import java.util.List;

public class Desensitizer {
    public static final String HIDDEN_INFO = "****";
    private List<String> sensitiveHeaders;
    private List<String> sensitiveParams;
    private List<String> sensitiveResponses;

    public Desensitizer() {
        sensitiveHeaders = new ArrayList<String>();
        sensitiveParams = new ArrayList<String>();
        sensitiveResponses = new ArrayList<String>();
    }

    /**
     * Masks the value when any registered name occurs inside the key, so a registered "Token"
     * matches "X-Token". A null key fails as soon as any name is registered.
     */
    public String desensitizeHeader(String key, String value) {
        for (String header : sensitiveHeaders) {
            if (key.contains(header)) {
                return HIDDEN_INFO;
            }
        }
        return value;
    }

    public String desensitizeParam(String key, String value) {
        for (String param : sensitiveParams) {
            if (key.contains(param)) {
                // A matching key with a null or empty value gets a separate fixed marker instead
                // of the mask, so an absent value still shows differently in logs.
                return value == null || value.length() == 0 ? "空" : HIDDEN_INFO;
            }
        }
        return value;
    }

    /**
     * Masks every occurrence of each registered key.
     */
    public String desensitizeResponse(String value) {
        for (String response : sensitiveResponses) {
            // Only the exact form "name": is found, with no space before the colon.
            String sensitiveStr = "\"" + response + "\":";
            int found = value.indexOf(sensitiveStr);
            while (found >= 0) {
                int start = found + sensitiveStr.length();
                // The value ends at the nearer of the next comma and the next closing brace; e.g.
                // {"pwd":"abc","a":1} becomes {"pwd":"****","a":1}.
                int end = value.indexOf(",", start);
                int brace = value.indexOf("}", start);
                if (end == -1 || (brace != -1 && brace < end)) {
                    end = brace;
                }

                // When neither a comma nor a brace follows, end is -1 and the loop stops, leaving
                // this occurrence and any later ones for this name unmasked.
                if (start >= 0 && end >= start) {
                    StringBuilder result = new StringBuilder();
                    result.append(value.substring(0, start));
                    result.append("\"").append(HIDDEN_INFO).append("\"");
                    result.append(value.substring(end));
                    value = result.toString();
                    // The search resumes from start, just past the replaced name, so each later
                    // occurrence of the same name is masked in turn.
                    found = value.indexOf(sensitiveStr, start);
                } else {
                    break;
                }
            }
        }
        return value;
    }

    public void addSensitiveHeader(String key) {
        sensitiveHeaders.add(key);
    }

    public void addSensitiveParam(String key) {
        sensitiveParams.add(key);
    }

    public void addSensitiveResponse(String key) {
        sensitiveResponses.add(key);
    }
}
