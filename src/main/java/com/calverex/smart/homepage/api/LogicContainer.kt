package com.calverex.smart.homepage.api

/**
 * What holds the home page's blocks: the last data of their events, and blocks that run once.
 */
interface LogicContainer {

    /**
     * Forgets the last data of the event, so an observer that comes later gets only new data.
     */
    fun clearCache(blockName: String)

    /**
     * A block that has done its work leaves the container.
     */
    fun onBlockFinished(blockName: String)
}
