package org.selrovel.fx.table;

import javafx.scene.control.TableCell;

/**
 * A table cell that a component edits in.
 */
public class FxTableCell<S, T> extends TableCell<S, T> {
}
