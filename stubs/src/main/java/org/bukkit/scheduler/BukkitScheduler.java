/* Stand-in of the Bukkit API (not the real one): repeating tasks run on the server's ticks. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long nextTick;

		Task(Plugin plugin, Runnable runnable, long nextTick, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.nextTick = nextTick;
			this.period = period;
		}
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;
	private int lastTaskId;

	/** A delay of 0 runs the task on the next tick. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
		tasks.add(new Task(plugin, runnable, currentTick + delay, period));
		return ++lastTaskId;
	}

	public void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}

	public List<?> getPendingTasks() {
		return List.copyOf(tasks);
	}

	public void tick() {
		currentTick++;
		for (Task task : new ArrayList<>(tasks)) {
			if (task.nextTick <= currentTick && tasks.contains(task)) {
				task.nextTick = currentTick + task.period;
				task.runnable.run();
			}
		}
	}
}
