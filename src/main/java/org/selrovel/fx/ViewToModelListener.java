package org.selrovel.fx;

/**
 * Called after a component moved its view value into the model.
 */
@FunctionalInterface
public interface ViewToModelListener {

    /**
     * Not called when the translator refused the view value.
     */
    void viewToModel(FxComponent component);
}
