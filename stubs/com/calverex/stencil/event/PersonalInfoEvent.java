// Stand-in for the stencil event bus's receiver of personal info changes.
package com.calverex.stencil.event;

import com.calverex.stencil.event.type.PersonalInfoEventModel;

public interface PersonalInfoEvent {
    void onEvent(PersonalInfoEventModel event);
}
