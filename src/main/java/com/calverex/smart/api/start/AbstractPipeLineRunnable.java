package com.calverex.smart.api.start;

import com.calverex.smart.asynclib.schedulers.Scheduler;

/** One step of a start pipeline: run when the scenario it is registered under starts. */
public abstract class AbstractPipeLineRunnable implements Runnable {

    /** The scheduler the step runs on; null runs it on the caller's thread. */
    public Scheduler runOn() {
        return null;
    }
}
