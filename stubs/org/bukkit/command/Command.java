// Stand-in for the Bukkit API's Command.
package org.bukkit.command;

public class Command {
    public final String name;

    public Command(String name) { this.name = name; }
}
