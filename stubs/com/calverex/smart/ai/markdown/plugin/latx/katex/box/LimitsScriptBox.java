// Stand-in for the typesetting engine's limits: laid out as side scripts.
package com.calverex.smart.ai.markdown.plugin.latx.katex.box;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LimitsScriptBox extends ScriptBox {

    public LimitsScriptBox(@NonNull Box base, @Nullable Box sup, @Nullable Box sub, float fontSize) {
        super(base, sup, sub, fontSize);
    }
}
