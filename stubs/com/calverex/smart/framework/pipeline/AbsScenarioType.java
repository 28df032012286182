// Stand-in for the maker's start-pipeline framework: a scenario type names a group of pipeline steps
// (PipeLineManager runs them by the type's class name).
package com.calverex.smart.framework.pipeline;

public abstract class AbsScenarioType {
}
