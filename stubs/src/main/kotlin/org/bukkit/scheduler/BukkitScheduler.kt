// Stand-in for Paper's API: repeating tasks, run as the stand-in server's ticks advance.
package org.bukkit.scheduler

import org.bukkit.Bukkit
import org.bukkit.plugin.java.JavaPlugin

abstract class BukkitRunnable : Runnable {
    /**
     * Does not check for an already scheduled runnable, which Bukkit rejects.
     */
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long): BukkitTask =
        Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)
}

/**
 * No cancel method, unlike Bukkit's BukkitTask.
 */
class BukkitTask(val taskId: Int, val task: Runnable, var nextRun: Long, val period: Long)

class BukkitScheduler {
    private val tasks = LinkedHashMap<Int, BukkitTask>()
    private var lastId = 0
    var currentTick = 0L
        private set

    fun runTaskTimer(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) =
        BukkitTask(++lastId, task, currentTick + maxOf(delay, 1), maxOf(period, 1)).also { tasks[it.taskId] = it }

    fun cancelTask(taskId: Int) {
        tasks.remove(taskId)
    }

    /** Advances one tick and runs each task that is due. */
    fun tick() {
        currentTick++
        for (t in tasks.values.toList()) {
            if (t.nextRun != currentTick || t.taskId !in tasks) continue
            t.nextRun += t.period
            try {
                t.task.run()
            } catch (e: Exception) {
                Bukkit.server.error("Task #${t.taskId} generated an exception", e)
            }
        }
    }
}
