// Stand-in for the UI kit's home navigation container: the view that holds the home name.
package com.calverex.smart.uibizcomponents.home.nav.api;

public interface IHomeNavContainer {

    IHomeNav getHomeNav();
}
