package org.selrovel.fx;

/**
 * A container of the application that holds components; the components find it with
 * {@link FxComponent#getParentContainer()}.
 */
public interface FxContainer {
}
