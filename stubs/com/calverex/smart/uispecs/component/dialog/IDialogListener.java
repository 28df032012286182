// Stand-in for the maker's UI kit dialog listener (uispecs): the common type of every dialog callback.
package com.calverex.smart.uispecs.component.dialog;

public interface IDialogListener {
}
