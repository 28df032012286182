// Stand-in for the maker's pipeline manager: one task of a named pipeline (login, logout, home
// idle), run when the pipeline runs.
package com.calverex.smart.pipelinemanager.core.task;

public abstract class AbsPipelineTask implements Runnable {
}
