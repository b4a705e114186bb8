// Stand-in for CrashCore's VersionChecker: logs the add-on's name and version; no update site is asked.
package com.meltador.crashcore.utilities;

import org.bukkit.Bukkit;

public class VersionChecker {
    public static void checkVersion(String name, String id, String version) {
        Bukkit.out.println("[CrashCore] " + name + " version " + version + " (no update check here)");
    }
}
