package com.calverex.smart.ai.markdown.custom

import com.calverex.smart.ai.markdown.custom.base.CustomRegionRenderer
import java.util.concurrent.ConcurrentHashMap

/**
 * Custom region registry, providing dispatch for different region types.
 */
internal object CustomRegionRegistry {

    /**
     * Region renderer mappings.
     */
    private val renderers = ConcurrentHashMap<String, CustomRegionRenderer>()

    // Initial registration with built-in capabilities.
    init {
        // Built-ins are registered at first use of the object. A later register with the same
        // capability replaces them.
        register(ThinkingRegionRenderer())
        register(StepRegionRenderer())
        register(SpecialLinkRegionRenderer)
    }

    /**
     * Get the renderer for the specified capability.
     *
     * @param capability Capability identifier.
     * @return Corresponding renderer, or UnsupportedRegionRenderer if not registered.
     */
    fun getRenderer(capability: String): CustomRegionRenderer {
        // Never returns null. Unknown capabilities get UnsupportedRegionRenderer.
        return renderers[capability] ?: UnsupportedRegionRenderer
    }

    /**
     * Check whether a renderer is registered for the specified capability.
     *
     * @param capability Capability identifier.
     * @return `true` to indicate that the capability is already registered.
     */
    fun hasRenderer(capability: String): Boolean {
        return renderers.containsKey(capability)
    }

    /**
     * Register a custom renderer.
     *
     * @param renderer Custom renderer instance.
     */
    fun register(renderer: CustomRegionRenderer) {
        // Keyed by the renderer's capability. An existing entry for that key is overwritten.
        renderers[renderer.capability] = renderer
    }

    /**
     * Cancel registration of the specified capability.
     *
     * @param capability Capability identifier.
     */
    fun unregister(capability: String) {
        renderers.remove(capability)
    }
}
