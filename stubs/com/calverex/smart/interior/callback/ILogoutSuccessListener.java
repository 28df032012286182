// Stands in for the maker's user SDK: told when the user has signed out.
package com.calverex.smart.interior.callback;

public interface ILogoutSuccessListener {
    void logoutSuccess();
}
