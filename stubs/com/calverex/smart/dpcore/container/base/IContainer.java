// Stand-in for the maker's dynamic page container library: the container that lays out the
// providers of a page.
package com.calverex.smart.dpcore.container.base;

import com.calverex.smart.dpcore.provider.base.AbstractDPCProvider;

public interface IContainer {

    void attachProvider(AbstractDPCProvider provider);

    /**
     * The provider's content changed; the container binds its adapter again.
     */
    void notifyProviderChanged(AbstractDPCProvider provider);
}
