/*
 * Runs one piece of work off the main thread and hands its result back on it. execute posts to the
 * main looper, where onPreExecute runs and doInBackground is submitted to the task's own
 * single-thread executor. The result is then posted back to the main looper to run onPostExecute.
 * Each instance has its own executor, so calls on one task run in submission order.
 */
package com.midatia.services.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a single daemon worker thread and delivers the result on the main looper.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Worker threads are daemons, so an idle worker does not keep the process alive.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });
    private Handler handler;

    protected BackgroundTask() {}

    public Handler getHandler() {
        if (handler == null) {
            synchronized (BackgroundTask.class) {
                handler = new Handler(Looper.getMainLooper());
            }
        }

        return handler;
    }

    protected void onPreExecute() {}

    protected abstract Result doInBackground(Params params);

    protected abstract void onPostExecute(Result result);

    public void start() {
        execute(null);
    }

    public void execute(final Params inputData) {
        // Posting first means onPreExecute always runs on the main thread, even when execute is
        // called from a worker.
        getHandler().post(() -> dispatchTask(inputData));
    }

    private void dispatchTask(final Params inputData) {
        onPreExecute();
        executor.execute(() -> runAndDeliver(inputData));
    }

    private void deliverResult(final Result result) {
        onPostExecute(result);
    }

    private void runAndDeliver(final Params inputData) {
        final Result result = doInBackground(inputData);
        getHandler().post(() -> deliverResult(result));
    }

}
