// Stand-in for the maker's intelligence use case library (DSL use cases): an event of the smart page, a type and its data.
package com.calverex.smart.dsl.usecase.intellgencebiz.model;

public class ThingIntelligenceEvent {

    private final int type;
    private final Object data;

    public ThingIntelligenceEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public boolean isType(int type) {
        return this.type == type;
    }

    public Object getData() {
        return data;
    }
}
