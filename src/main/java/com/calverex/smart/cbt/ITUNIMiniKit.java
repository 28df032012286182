package com.calverex.smart.cbt;

/**
 * The MiniKit managers' methods, reached through TUNIMiniKit.getMiniKit.
 */
public interface ITUNIMiniKit {
}
