package com.belletra.jsbc.thridparty.report;

import java.util.HashMap;
import java.util.Map;

public class Event {
    /** A new mutable map holding one entry; callers may add more. */
    public static <V> Map<String, V> create(String key, V value) {
        Map<String, V> m = new HashMap<>();
        m.put(key, value);
        return m;
    }
}
