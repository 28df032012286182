// Stand-in for the maker's UI kit search view: one item the search can find.
package com.calverex.smart.uispecs.component.searchview;

public interface ISearchBean {
    /** The text a query is matched against. */
    String getSearchText();
}
