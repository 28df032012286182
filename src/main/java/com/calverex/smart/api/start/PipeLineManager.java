package com.calverex.smart.api.start;

import android.util.Log;

import com.calverex.smart.api.Registry;
import com.calverex.smart.asynclib.schedulers.Scheduler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the pipeline steps registered under a scenario (named by its scenario type class) when it
 * starts, and the pipeline manager's tasks of a named pipeline (login, logout, home_idle).
 */
public final class PipeLineManager {
    private static final String TAG = "PipeLineManager";
    private static final Map<String, List<AbstractPipeLineRunnable>> SCENARIOS = new LinkedHashMap<>();

    private PipeLineManager() {
    }

    public static synchronized void register(String scenarioType, AbstractPipeLineRunnable step) {
        List<AbstractPipeLineRunnable> steps = SCENARIOS.get(scenarioType);
        if (steps == null) {
            steps = new ArrayList<>();
            SCENARIOS.put(scenarioType, steps);
        }
        steps.add(step);
    }

    /** Logs the scenarios that have steps waiting. */
    public static synchronized void logPending() {
        Log.i(TAG, "pending scenarios " + SCENARIOS.keySet());
    }

    /** Runs and drops the steps of scenarioType, each once; a failing step does not stop the others. */
    public static void runScenario(String scenarioType) {
        List<AbstractPipeLineRunnable> steps;
        synchronized (PipeLineManager.class) {
            steps = SCENARIOS.remove(scenarioType);
        }
        if (steps == null) {
            Log.i(TAG, "no pipeline for " + scenarioType);
            return;
        }
        for (AbstractPipeLineRunnable step : steps) {
            start(step);
        }
    }

    /** Runs each task that the registry lists under pipeline, a new one each time; a failing task does not stop the others. */
    public static void runTasks(String pipeline) {
        for (String task : Registry.pipelineTasks(pipeline)) {
            try {
                start((Runnable) Class.forName(task).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e(TAG, "pipeline task " + task + " failed", e);
            }
        }
    }

    /** Runs a step on the scheduler it names, else at once; a failing step is logged. */
    private static void start(Runnable step) {
        Scheduler scheduler = step instanceof AbstractPipeLineRunnable ? ((AbstractPipeLineRunnable) step).runOn() : null;
        Runnable guarded = () -> {
            try {
                step.run();
            } catch (RuntimeException e) {
                Log.e(TAG, "pipeline step " + step.getClass().getName() + " failed", e);
            }
        };
        if (scheduler != null) {
            scheduler.execute(guarded);
        } else {
            guarded.run();
        }
    }
}
