// Stand-in for the UI kit's home navigation: the home name it shows.
package com.calverex.smart.uibizcomponents.home.nav.api;

public interface IHomeNav {

    String getHomeName();

    void setHomeName(String name);
}
