// Stand-in for the maker's stencil content provider: only the name of its storage folder.
package com.calverex.stencil.provider;

public class ThingGWDetailContentProvider {
    public static final String STORAGE_DIR = "ThingSmart";
}
