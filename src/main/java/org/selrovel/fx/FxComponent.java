package org.selrovel.fx;

import java.lang.reflect.Type;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import org.selrovel.fx.bind.FxComponentBinding;
import org.selrovel.fx.table.FxTableCell;
import org.selrovel.fx.table.FxTreeTableCell;

/**
 * A control that shows a member of a model object and writes the user's changes back to it.
 */
public interface FxComponent {

    FxComponentDelegate<?> getDelegate();

    /** Gets the nearest parent that is an FxContainer, or null. */
    FxContainer getParentContainer();

    /** Null selects the control's own translator. */
    void setValueTranslator(ValueTranslator<?, ?> valueTranslator);

    /**
     * The delegate never returns null here: without a set translator it converts values itself.
     */
    ValueTranslator<?, ?> getValueTranslator();

    /** Invalid until the next saveView, the saved view object leaves viewModified alone. */
    void invalidateSavedView();

    boolean isSavedViewObjectValid();

    <V> V getViewValue();

    void setViewValue(Object value);

    void setType(Class<?> type);

    Class<?> getType();

    void setGenericType(Type type);

    Type getGenericType();

    /**
     * Does nothing without a binding; otherwise shows the translated model value and clears a
     * temporary error.
     */
    void updateView();

    /**
     * Does nothing without a binding; a value the translator refuses leaves the model as it was.
     */
    void updateModel();

    void addModelToViewListener(ModelToViewListener listener);

    void removeModelToViewListener(ModelToViewListener listener);

    void addViewToModelListener(ViewToModelListener listener);

    void removeViewToModelListener(ViewToModelListener listener);

    void setMandatory(boolean mandatory);

    boolean isMandatory();

    BooleanProperty mandatoryProperty();

    /** The path of the bound model member, such as "address.city". */
    void setBindingPath(String bindingPath);

    String getBindingPath();

    void setComponentPath(String componentPath);

    String getComponentPath();

    void setBinding(FxComponentBinding binding);

    FxComponentBinding getBinding();

    void setChangeable(boolean changeable);

    boolean isChangeable();

    ReadOnlyBooleanProperty changeableProperty();

    /**
     * The component is changeable only if both it and its container are, unless the container's
     * setting is ignored.
     */
    void setContainerChangeable(boolean containerChangeable);

    void setContainerChangeableIgnored(boolean containerChangeableIgnored);

    boolean isContainerChangeableIgnored();

    void setViewModified(boolean viewModified);

    boolean isViewModified();

    BooleanProperty viewModifiedProperty();

    /** Sets viewModified to whether the view object differs from the saved one. */
    void triggerViewModified();

    void saveView();

    Object getSavedViewObject();

    Object getViewObject();

    void setViewObject(Object viewObject);

    void setBindable(boolean bindable);

    boolean isBindable();

    void setHelpUrl(String helpUrl);

    String getHelpUrl();

    void showHelp();

    /**
     * The class name, followed in brackets by the component path, or the binding path if no
     * component path is set.
     */
    String toGenericString();

    void setError(String error);

    String getError();

    /** A temporary error, from a failed conversion, is cleared by the next transfer. */
    void setErrorTemporary(boolean errorTemporary);

    boolean isErrorTemporary();

    /**
     * Shows nothing while there is no error or the control is not in a showing window.
     */
    void showErrorPopup();

    void hideErrorPopup();

    void setInfo(String info);

    String getInfo();

    void showInfoPopup();

    void hideInfoPopup();

    /** Whether the last updateModel changed the model value. */
    boolean isModelUpdated();

    void setTableCell(FxTableCell<?, ?> tableCell);

    FxTableCell<?, ?> getTableCell();

    void setTreeTableCell(FxTreeTableCell<?, ?> treeTableCell);

    FxTreeTableCell<?, ?> getTreeTableCell();

    /** Skips the view-to-model listeners when updateModel left the model as it was. */
    boolean isListenerSuppressedIfModelUnchanged();

    void setListenerSuppressedIfModelUnchanged(boolean listenerSuppressedIfModelUnchanged);

    /** Skips the model-to-view listeners when updateView left the view as it was. */
    boolean isListenerSuppressedIfViewUnchanged();

    void setListenerSuppressedIfViewUnchanged(boolean listenerSuppressedIfViewUnchanged);
}
