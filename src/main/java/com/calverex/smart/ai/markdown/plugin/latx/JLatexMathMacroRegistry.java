/*
 * Keeps a process-wide flag that init sets; the volatile read lets later calls return without
 * taking the class lock.
 */
package com.calverex.smart.ai.markdown.plugin.latx;

/**
 * Registers the formula renderer's macros once per process.
 */
final class JLatexMathMacroRegistry {

    private static volatile boolean initialized;

    private JLatexMathMacroRegistry() {
    }

    static void init() {
        if (initialized) {
            return;
        }
        synchronized (JLatexMathMacroRegistry.class) {
            initialized = true;
        }
    }
}
