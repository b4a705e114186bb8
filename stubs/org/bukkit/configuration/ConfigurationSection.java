// Stand-in for the Bukkit API's ConfigurationSection: nested maps under dotted paths.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class ConfigurationSection {
    protected final Map<String, Object> map;

    public ConfigurationSection(Map<String, Object> map) { this.map = map; }

    /**
     * deep is ignored: this returns a copy of the top level with nested sections as plain maps,
     * where Bukkit gives sections and, for true, dotted paths as well.
     */
    public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(map); }

    /** null removes the path; a map becomes a section. */
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> m = map;
        for(int i = 0; i < keys.length - 1; i++) {
            if(!(m.get(keys[i]) instanceof Map)) {
                if(value == null) return;
                m.put(keys[i], new LinkedHashMap<String, Object>());
            }
            m = (Map<String, Object>) m.get(keys[i]);
        }
        String last = keys[keys.length - 1];
        if(value == null) m.remove(last);
        else m.put(last, value instanceof Map ? new LinkedHashMap<>((Map<String, Object>) value) : value);
    }

    private Object get(String path) {
        Object o = map;
        for(String key : path.split("\\.")) {
            if(!(o instanceof Map)) return null;
            o = ((Map<String, Object>) o).get(key);
        }
        return o;
    }

    public int getInt(String path) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public boolean isSet(String path) { return get(path) != null; }

    public ConfigurationSection getConfigurationSection(String path) {
        Object o = get(path);
        return o instanceof Map ? new ConfigurationSection((Map<String, Object>) o) : null;
    }
}
