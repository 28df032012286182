package com.calverex.smart.api.start;

/** One step of a start pipeline: run when the scenario it is registered under starts. */
public abstract class AbstractPipeLineRunnable implements Runnable {
}
