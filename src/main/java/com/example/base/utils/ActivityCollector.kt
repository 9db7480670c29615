package com.example.base.utils

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.Stack

/**
 * Description: Activity管理类
 */
object ActivityCollector {
    private val activitys = Stack<WeakReference<Activity>>()
    /**
     * 获取当前顶部的Activity
     *
     * @return 返回顶部Activity
     */
    fun currentActivity(): Activity {
        val activity: Activity
        // lastElement throws on an empty stack; if the top reference has been cleared, a newly
        // constructed Activity is returned instead.
        if (activitys.lastElement()?.get() != null) {
            activity = activitys.lastElement()?.get()!!
        } else {
            activity = Activity()
        }
        return activity
    }
    /**
     * Add a new Activity to Tasks
     *
     * @param task 任务栈Activity
     */
    fun pushTask(task: WeakReference<Activity>?) {
        activitys.push(task)
    }
    /**
     * 结束任务栈中的所有Activity
     */
    fun removeAll() {
        // Activities are finished but their references stay in the stack; entries leave only
        // through removeTask.
        for (activity in activitys) {
            val current = activity.get()
            if (current != null && !current.isFinishing) {
                current.finish()
            }
        }
    }
    /**
     * Remove Activity from Task
     *
     * @param taskIndex 任务栈中要移除的位置
     */
    fun removeTask(taskIndex: Int) {
        // Indexes at or beyond size are ignored.
        if (activitys.size > taskIndex)
            activitys.removeAt(taskIndex)
    }
    /**
     * Finish Activities of the given class
     *
     * @param clazz 指定Class的Activity控件
     */
    fun removeTask(clazz: Class<*>) {
        for (activity in activitys) {
            // isInstance is false for a cleared reference, and subclasses of clazz also match.
            if (clazz.isInstance(activity.get())) {
                activity.get()?.finish()
            }
        }
    }
    /**
     * Remove Activity from Task
     *
     * @param task 任务栈Activity
     */
    fun removeTask(task: WeakReference<Activity>?) {
        // WeakReference compares by identity, so only the same instance that was pushed is
        // removed.
        activitys.remove(task)
    }
    /**
     * Finish every Activity above the bottom one
     */
    fun removeToTop() {
        var i = activitys.size - 1
        // Index 0 is kept. With size 4, indexes 3, 2 and 1 are finished.
        while (i >= 1) {
            val activity = activitys[i].get()
            if (activity != null) {
                if (!activity.isFinishing)
                    activity.finish()
            }
            i--
        }
    }
}
