// Stand-in for the scene SDK's pedestal: the store of scenes other modules read.
package com.calverex.smart.scene.pedestal.repo.api

interface ScenePedestalRepository<T>
