// Stand-in for the maker's stencil personal-info event (UI kit base library).
package com.calverex.stencil.event.type;

public class PersonalInfoEventModel {
}
