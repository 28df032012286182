// Stand-in for the maker's async library: a scheduler that runs the tasks handed to it on its threads.
package com.calverex.smart.asynclib.schedulers;

import java.util.concurrent.Executor;

public interface Scheduler extends Executor {
}
