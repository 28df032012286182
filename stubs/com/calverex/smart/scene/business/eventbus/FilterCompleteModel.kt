// Stand-in for the scene business library's event: a scene list filter finished.
package com.calverex.smart.scene.business.eventbus

class FilterCompleteModel
