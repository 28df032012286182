/*
 * Gives plugin implementations a common base that passes the TUNIContext to ThingBaseUniPlugin and
 * adds nothing else.
 */
package com.calverex.smart.ipc.camera.ttt.base;

import com.calverex.android.universal.base.TUNIContext;
import com.calverex.android.universal.base.ThingBaseUniPlugin;

public abstract class BaseUniImpl extends ThingBaseUniPlugin {

    public BaseUniImpl(TUNIContext context) {
        super(context);
    }
}
