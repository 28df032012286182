package com.calverex.smart.ai.aiassistant.ui.data

class AIUserData {

    class Builder
}
