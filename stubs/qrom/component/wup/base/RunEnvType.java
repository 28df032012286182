// Stand-in for the WUP library: the server environment a request goes to.
package qrom.component.wup.base;

public enum RunEnvType {
    RELEASE, Gamma, EX, INNERDEV
}
