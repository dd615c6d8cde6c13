package com.melbevio.dSLRcameraeffect;

import android.app.Activity;
import android.app.ActivityManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Host part: on a device getRunningTasks answers an app with its own task, whose top activity is
 * the one being created, or else the one in front (the blur screens read it in onCreate).
 * Robolectric keeps no task list and answers with an empty one; unless a test sets one, this names
 * that activity from Robolectric's lifecycle monitor.
 */
@Implements(ActivityManager.class)
public class ShadowRunningTasks extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> tasks = super.getRunningTasks(maxNum);
        if (!tasks.isEmpty() || maxNum < 1) {
            return tasks;
        }
        Collection<Activity> top = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.PRE_ON_CREATE);
        if (top.isEmpty()) {
            top = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED);
        }
        if (top.isEmpty()) {
            return tasks;
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top.iterator().next().getComponentName();
        return Collections.singletonList(task);
    }
}
