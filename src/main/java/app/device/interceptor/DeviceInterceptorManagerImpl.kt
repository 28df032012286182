/*
 * Holds at most one device sub-function interceptor and one sub-function data interceptor, reached
 * through a lazily created singleton. Registering replaces any earlier interceptor of the same
 * kind, and unregistering clears it. The getters return null while none is registered.
 */
package app.device.interceptor

import com.calverex.smart.device.interceptor.IDeviceInterceptorManager
import com.calverex.smart.device.interceptor.IDeviceSubFunctionIntercept
import com.calverex.smart.device.interceptor.ISubFunctionDataIntercept

class DeviceInterceptorManagerImpl: IDeviceInterceptorManager {

    private var subFunIntercept: IDeviceSubFunctionIntercept? = null

    private var subFunDataIntercept: ISubFunctionDataIntercept? = null

    companion object{
        @Volatile
        private var instance: DeviceInterceptorManagerImpl? = null
        @JvmStatic
        fun getInstance(): DeviceInterceptorManagerImpl? {
            if (instance == null){
                synchronized(DeviceInterceptorManagerImpl::class.java){
                    if (instance == null){
                        instance = DeviceInterceptorManagerImpl()
                    }
                }
            }
            return instance
        }
    }
    override fun getDeviceSubFunInterceptor(): IDeviceSubFunctionIntercept? {
        return subFunIntercept
    }

    override fun getSubFunDataInterceptor(): ISubFunctionDataIntercept? {
        return subFunDataIntercept
    }

    override fun registerDeviceSubFunInterceptor(funIntercept: IDeviceSubFunctionIntercept) {
        subFunIntercept = funIntercept
    }

    override fun registerSubFunDataInterceptor(dataIntercept: ISubFunctionDataIntercept) {
        subFunDataIntercept = dataIntercept
    }


    override fun unregisterDeviceSubFunInterceptor() {
        subFunIntercept = null
    }

    override fun unregisterSubFunDataInterceptor() {
        subFunDataIntercept = null
    }

}
