package com.draratro.immersive_audio.sal;

/**
 * Optimization state of the HRTF or the CP.
 */
public enum SiaOptimizationState {
    /**
     * NOT_OPTIMIZED is SiaOptimizationInfo's starting state for both the HRTF and the CP.
     */
    NOT_OPTIMIZED,
    OPTIMIZING,
    OPTIMIZATION_ENABLED,
    OPTIMIZATION_DISABLED,
}
