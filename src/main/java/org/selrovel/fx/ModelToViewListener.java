package org.selrovel.fx;

/**
 * Called after a component moved the model value into its view.
 */
@FunctionalInterface
public interface ModelToViewListener {

    /**
     * Runs after updateView unless suppression applies and the view stayed the same.
     */
    void modelToView(FxComponent component);
}
