// Stand-in for the maker's list-cell framework (archer): decides whether a cell is shown.
package com.calverex.smart.archer.api.extension;

public interface ICellShow {
}
