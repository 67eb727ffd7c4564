// Stand-in for the linphone SIP SDK (not served by any registry; the app never enables VoIP, so it is dead at run time): reads the [section] key=value config file it was made from.
package org.linphone.core;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LpConfig {
    private final Map<String, String> values = new HashMap<>();

    LpConfig(String path) {
        String section = "";
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                int eq = line.indexOf('=');
                if (line.startsWith("[") && line.endsWith("]")) {
                    section = line.substring(1, line.length() - 1);
                } else if (eq > 0) {
                    values.put(section + "/" + line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException ignored) {
        }
    }

    public boolean getBool(String section, String key, boolean defaultValue) {
        String value = values.get(section + "/" + key);
        return value == null ? defaultValue : !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }
}
