package org.selrovel.fx;

/**
 * Converts between a model value and the value that a control shows.
 *
 * @param <M> the model type
 * @param <V> the view type
 */
public interface ValueTranslator<M, V> {

    /**
     * toModel refuses a view value with IllegalArgumentException, whose message becomes the error.
     */
    V toView(M model);

    M toModel(V view);
}
