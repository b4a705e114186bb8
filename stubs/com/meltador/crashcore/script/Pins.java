// Stand-in for CrashCore's script Pins: the values a script function takes or gives.
package com.meltador.crashcore.script;

public class Pins {
    public Object[] values;

    public Pins(Object[] values) { this.values = values; }
}
