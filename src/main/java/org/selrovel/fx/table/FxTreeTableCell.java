package org.selrovel.fx.table;

import javafx.scene.control.TreeTableCell;

/**
 * A tree table cell that a component edits in.
 */
public class FxTreeTableCell<S, T> extends TreeTableCell<S, T> {
}
