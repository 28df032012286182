// Stand-in for the scene SDK's execution states of a manual scene.
package com.calverex.smart.scene.execute.model

enum class ExecuteStatus {
    EXECUTE_PUSH_COMPLETE,
    EXECUTE_EXCEPTION
}
