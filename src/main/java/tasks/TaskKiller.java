/*
 * A TimerTask that, when its timer fires, cancels the wrapped AsyncTask and allows its thread to
 * be interrupted.
 */
package tasks;

import android.os.AsyncTask;

import java.util.TimerTask;

public class TaskKiller extends TimerTask {
    private AsyncTask<?,?,?> asynctask;

    public TaskKiller(AsyncTask<?,?,?> task) {
        asynctask = task;
    }

    @Override
    public void run() {
        asynctask.cancel(true);
    }
}
