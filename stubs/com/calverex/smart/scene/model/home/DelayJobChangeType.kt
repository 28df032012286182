// Stand-in for the scene SDK's delayed-execution change kinds.
package com.calverex.smart.scene.model.home

enum class DelayJobChangeType {
    EXECUTION_JOB_ADD,
    EXECUTION_JOB_DELETE
}
