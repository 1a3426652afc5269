/*
 * Puts the pair into params, replacing any earlier value for key.
 */
package net;

import java.util.Map;

public class ParamSetter {

    public static void put(String key, String value, Map<String, String> params) {
        params.put(key, value);
    }
}
