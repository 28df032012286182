// Stand-in for the maker's UI kit elder-friendly (EAA) mode check (uispecs): asks the app's EAA service.
package com.calverex.smart.uispecs.component.util;

import com.calverex.smart.api.MicroContext;
import com.calverex.smart.eaa.api.EaaService;

public final class EaaUtils {

    private EaaUtils() {
    }

    /** Whether the elder-friendly layouts are on. */
    public static boolean a() {
        EaaService service = MicroContext.findServiceByName(EaaService.class.getName());
        return service != null && service.isEaaEnabled();
    }
}
