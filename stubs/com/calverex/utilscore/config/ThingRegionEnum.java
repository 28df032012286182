// Stand-in for the maker's server regions (utils core library).
package com.calverex.utilscore.config;

public enum ThingRegionEnum {
    CHINA,
    INTERNATION
}
