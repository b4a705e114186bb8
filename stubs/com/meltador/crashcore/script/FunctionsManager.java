// Stand-in for CrashCore's script FunctionsManager: functions by name, called from the script side.
package com.meltador.crashcore.script;

import java.util.HashMap;
import java.util.function.Function;

public class FunctionsManager {
    public static final HashMap<String, Function<Pins, Pins>> functions = new HashMap<>();

    public static void addFunction(String name, Function<Pins, Pins> function) { functions.put(name, function); }

    public static Pins call(String name, Pins pins) { return functions.get(name).apply(pins); }
}
