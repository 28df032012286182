// Stand-in for the WUP protocol library (TRom): kinds of server in the ip list.
package TRom;

public enum EIPType {
    WUPPROXY
}
