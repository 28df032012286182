package com.calverex.smart.mesh;

/**
 * The mesh's further operations, as the mesh service hands them out.
 */
public interface IBlueMeshMoreManager {
}
