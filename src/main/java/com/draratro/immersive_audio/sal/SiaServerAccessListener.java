package com.draratro.immersive_audio.sal;

/**
 * Receives the optimization events of {@link SiaServerAccess}, on the main thread.
 */
public interface SiaServerAccessListener {
    void onOptimizationStarted(SiaOptimizationInfo optimizationInfo);

    void onOptimizationProgress(int percentage);

    /**
     * MainActivity's listener still goes through runOnUiThread before touching its view model.
     */
    void onOptimizationCompleted(SiaResult optimizationResult);

    void onOptimizationStateChanged(SiaOptimizationInfo optimizationInfo);
}
