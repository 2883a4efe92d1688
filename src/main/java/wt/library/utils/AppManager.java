/*
 * Keeps one lazily created, process-wide stack of live activities, so any code can finish screens
 * by simple class name or finish them all. The list stays current only while activities add and
 * remove themselves.
 */
package wt.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：每个页面创建时入栈，销毁时出栈
 */
public class AppManager {

    private static AppManager mInstance;
    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名（getSimpleName）的全部Activity
     */
    public void finishActivity(String className) {
        // Iterates a copy so that removeActivity calls made while the loop runs cannot disturb the
        // iteration.
        List<Activity> activities = new ArrayList<>(activityStack);
        for (Activity activity : activities) {
            if (activity.getClass().getSimpleName().equals(className)) {
                activity.finish();
            }
        }
    }

    /**
     * 结束全部Activity
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(activityStack);
        for (Activity activity : activities) {
            activity.finish();
        }
        // finish() only requests destruction, so the stack is emptied here at once rather than
        // waiting for each activity to remove itself.
        activityStack.clear();
    }
}
