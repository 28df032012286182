// Stands in for the UI kit's event that the child privacy mini program closed, naming the prompt
// (eventId) it was opened for.
package com.calverex.stencil.event.type;

public class ThingPanelChildPrivacyMiniProgramCloseModel {
    private final String eventId;

    public ThingPanelChildPrivacyMiniProgramCloseModel(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
