// Stand-in for the maker's user SDK: hears that the user was signed out.
package com.calverex.smart.interior.callback;

public interface ILogoutSuccessListener {
    void logoutSuccess();
}
