// Stand-in for the maker's map SDK: the info window shown over a marker.
package com.calverex.smart.map.mvp.view;

public interface IInfoWindowView {
}
