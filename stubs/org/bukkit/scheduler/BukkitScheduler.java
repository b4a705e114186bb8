// Stand-in for the Bukkit API's BukkitScheduler: repeating tasks on the server's tick clock.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    public long tick;
    public final List<Task> tasks = new ArrayList<>();

    public static class Task {
        final Runnable run;
        final long period;
        long next;

        Task(Runnable run, long next, long period) {
            this.run = run;
            this.next = next;
            this.period = period;
        }
    }

    /** Runs the task first after delay ticks, then every period ticks. */
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, tick + delay, period));
    }

    public void tick() {
        tick++;
        for(Task t : new ArrayList<>(tasks)) {
            if(t.next <= tick) {
                t.next = tick + t.period;
                t.run.run();
            }
        }
    }
}
