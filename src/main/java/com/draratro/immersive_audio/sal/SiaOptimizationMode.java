package com.draratro.immersive_audio.sal;

/**
 * Whether the optimized coefficients are used.
 */
public enum SiaOptimizationMode {
    /**
     * Only two modes; progress through an optimization is held by SiaOptimizationState.
     */
    ON,
    OFF,
}
