// Stand-in for the maker's list-cell framework (archer): a cell a plug adds to a page.
package com.calverex.smart.archer.api.extension;

public interface CustomCell {
}
