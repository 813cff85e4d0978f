/*
 * Moves values between a control and its model member and keeps the control's shared state.
 * updateView reads the binding's model value, runs it through the translator and hands it to the
 * subclass's setViewValue; updateModel reads getViewValue, translates it back and writes it
 * through the binding. Both return at once while no binding is set, and both clear a temporary
 * error after a successful transfer before calling their listeners. saveView records the view
 * object that triggerViewModified later compares with to set viewModified. Changeability combines
 * the component's own flag with the container's, and the error and info texts are shown as
 * tooltips below the control.
 */
package org.selrovel.fx;

import atlantafx.base.theme.Styles;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.application.Application;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Bounds;
import javafx.scene.Parent;
import javafx.scene.control.Control;
import javafx.scene.control.Tooltip;
import javafx.stage.Stage;

import org.selrovel.fx.bind.FxComponentBinding;
import org.selrovel.fx.table.FxTableCell;
import org.selrovel.fx.table.FxTreeTableCell;

/**
 * The state and behaviour of a component, which forwards its members here. A subclass supplies
 * the control's view value and, as the default translator, the conversion of model values.
 */
public abstract class FxComponentDelegate<C extends Control & FxComponent>
        implements ValueTranslator<Object, Object> {

    /**
     * The control that forwards its FxComponent members here; it also receives the mandatory and
     * danger pseudo-class changes.
     */
    protected final C component;

    private final List<ModelToViewListener> modelToViewListeners = new ArrayList<>();
    private final List<ViewToModelListener> viewToModelListeners = new ArrayList<>();
    /**
     * Derived only in updateChangeable from the three flags below; outside code sees it read-only
     * and changes those flags instead.
     */
    private final ReadOnlyBooleanWrapper changeable = new ReadOnlyBooleanWrapper(true);
    private final BooleanProperty viewModified = new SimpleBooleanProperty();
    private final BooleanProperty mandatory = new SimpleBooleanProperty();
    private final Tooltip errorPopup = new Tooltip();
    private final Tooltip infoPopup = new Tooltip();

    /**
     * Null means this delegate itself translates; getValueTranslator resolves that.
     */
    private ValueTranslator<Object, Object> valueTranslator;
    private Class<?> type;
    private Type genericType;
    private String bindingPath;
    private String componentPath;
    private FxComponentBinding binding;
    private boolean bindable = true;
    private boolean componentChangeable = true;
    private boolean containerChangeable = true;
    private boolean containerChangeableIgnored;
    /**
     * Meaningful only while savedViewObjectValid is true; invalidateSavedView only clears the flag
     * and keeps the object.
     */
    private Object savedViewObject;
    private boolean savedViewObjectValid;
    private String helpUrl;
    private String error;
    private boolean errorTemporary;
    private String info;
    private boolean modelUpdated;
    /**
     * True only for the duration of the setViewValue call inside updateView.
     */
    private boolean updatingView;
    private FxTableCell<?, ?> tableCell;
    private FxTreeTableCell<?, ?> treeTableCell;
    private boolean listenerSuppressedIfModelUnchanged;
    private boolean listenerSuppressedIfViewUnchanged;

    protected FxComponentDelegate(C component) {
        this.component = component;
        // Mirrors the property into a "mandatory" pseudo-class for style sheets; it runs only on a
        // change, so the initial false makes no call.
        mandatory.addListener((observable, oldValue, value) ->
                component.pseudoClassStateChanged(PseudoClass.getPseudoClass("mandatory"), value));
    }

    public abstract Object getViewValue();

    public abstract void setViewValue(Object value);

    /** Tells the control's listeners that updateView, not the user, sets the value. */
    protected boolean isUpdatingView() {
        return updatingView;
    }

    public FxContainer getParentContainer() {
        Parent parent = component.getParent();
        // Walks up the scene graph; the loop ends with null when no ancestor is an FxContainer,
        // and the cast of null then returns null.
        while (parent != null && !(parent instanceof FxContainer)) {
            parent = parent.getParent();
        }
        return (FxContainer) parent;
    }

    @SuppressWarnings("unchecked")
    public void setValueTranslator(ValueTranslator<?, ?> valueTranslator) {
        // The cast is unchecked, so a translator is only checked against its types when toView or
        // toModel receives a value.
        this.valueTranslator = (ValueTranslator<Object, Object>) valueTranslator;
    }

    public ValueTranslator<Object, Object> getValueTranslator() {
        return valueTranslator != null ? valueTranslator : this;
    }

    public void updateView() {
        if (binding == null) {
            return;
        }
        // Read before the change so the suppression check below can compare the old and new view
        // values.
        Object oldView = getViewValue();
        updatingView = true;
        try {
            setViewValue(getValueTranslator().toView(binding.getModelValue()));
        } finally {
            // Reset in finally so an exception from setViewValue cannot leave later user edits
            // looking like updateView's own changes.
            updatingView = false;
        }
        // A view just filled from the model holds no change of its own, so isModelUpdated reports
        // false until the next updateModel.
        modelUpdated = false;
        if (errorTemporary) {
            setError(null);
        }
        // With suppression off the listeners always run; with it on they run only when the value
        // differs, e.g. old "Berlin" and new "Berlin" calls none.
        if (!listenerSuppressedIfViewUnchanged || !Objects.equals(oldView, getViewValue())) {
            modelToViewListeners.forEach(listener -> listener.modelToView(component));
        }
    }

    /** A view value that the translator refuses (IllegalArgumentException) is a temporary error. */
    public void updateModel() {
        if (binding == null) {
            return;
        }
        Object value;
        try {
            value = getValueTranslator().toModel(getViewValue());
        } catch (IllegalArgumentException e) {
            // setError clears errorTemporary, so the flag must be set after it; the early return
            // leaves the model and modelUpdated unchanged and calls no listener.
            setError(e.getMessage());
            setErrorTemporary(true);
            return;
        }
        // Compared before writing: a model value "a" and a translated value "a" give false, yet
        // the value is still written below.
        modelUpdated = !Objects.equals(binding.getModelValue(), value);
        binding.setModelValue(value);
        if (errorTemporary) {
            setError(null);
        }
        // Listeners run after the write, so they read the new model value.
        if (modelUpdated || !listenerSuppressedIfModelUnchanged) {
            viewToModelListeners.forEach(listener -> listener.viewToModel(component));
        }
    }

    public void addModelToViewListener(ModelToViewListener listener) {
        modelToViewListeners.add(listener);
    }

    public void removeModelToViewListener(ModelToViewListener listener) {
        modelToViewListeners.remove(listener);
    }

    public void addViewToModelListener(ViewToModelListener listener) {
        viewToModelListeners.add(listener);
    }

    public void removeViewToModelListener(ViewToModelListener listener) {
        viewToModelListeners.remove(listener);
    }

    public void setChangeable(boolean changeable) {
        componentChangeable = changeable;
        updateChangeable();
    }

    public void setContainerChangeable(boolean containerChangeable) {
        this.containerChangeable = containerChangeable;
        updateChangeable();
    }

    public void setContainerChangeableIgnored(boolean containerChangeableIgnored) {
        this.containerChangeableIgnored = containerChangeableIgnored;
        updateChangeable();
    }

    private void updateChangeable() {
        // For example, component true, container false and ignored true give changeable true;
        // component false always gives false.
        changeable.set(componentChangeable && (containerChangeable || containerChangeableIgnored));
    }

    public void triggerViewModified() {
        // While the saved object is invalid the flag keeps whatever value it has.
        if (savedViewObjectValid) {
            setViewModified(!Objects.equals(getViewObject(), savedViewObject));
        }
    }

    public void saveView() {
        savedViewObject = getViewObject();
        // Marks the current view as the unmodified state, so viewModified is false until
        // triggerViewModified finds a difference.
        savedViewObjectValid = true;
        setViewModified(false);
    }

    public void invalidateSavedView() {
        savedViewObjectValid = false;
    }

    public void setViewObject(Object viewObject) {
        // Passes straight to the subclass, bypassing the translator, the updatingView flag and the
        // listeners.
        setViewValue(viewObject);
    }

    public void setViewModified(boolean viewModified) {
        this.viewModified.set(viewModified);
    }

    /** A library has no application: HostServices come from one that is never launched. */
    public void showHelp() {
        if (helpUrl != null) {
            new Application() {
                @Override
                public void start(Stage stage) {
                }
            }.getHostServices().showDocument(helpUrl);
        }
    }

    public String toGenericString() {
        // The component path is preferred; with neither set the text reads e.g.
        // "SomeControl[null]".
        String path = componentPath != null ? componentPath : bindingPath;
        return component.getClass().getName() + "[" + path + "]";
    }

    /** Sets an error that is not temporary; null removes the error mark and hides the popup. */
    public void setError(String error) {
        this.error = error;
        // Any error set here starts out not temporary; updateModel marks its own as temporary
        // afterwards.
        errorTemporary = false;
        // Adds or removes the theme's danger pseudo-class, so the red style follows whether an
        // error exists.
        component.pseudoClassStateChanged(Styles.STATE_DANGER, error != null);
        if (error == null) {
            hideErrorPopup();
        }
    }

    public void showErrorPopup() {
        showPopup(errorPopup, error);
    }

    public void hideErrorPopup() {
        errorPopup.hide();
    }

    public void setInfo(String info) {
        this.info = info;
        if (info == null) {
            hideInfoPopup();
        }
    }

    public void showInfoPopup() {
        showPopup(infoPopup, info);
    }

    public void hideInfoPopup() {
        infoPopup.hide();
    }

    private void showPopup(Tooltip popup, String text) {
        Bounds bounds = component.localToScreen(component.getBoundsInLocal());   // null: no window
        // localToScreen yields null outside a window, so the scene is only read once bounds is
        // non-null; a null text shows nothing.
        if (text != null && bounds != null && component.getScene().getWindow().isShowing()) {
            popup.setText(text);
            // Anchored at the control's bottom-left corner in screen coordinates.
            popup.show(component, bounds.getMinX(), bounds.getMaxY());
        }
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory.set(mandatory);
    }

    public boolean isChangeable() { return changeable.get(); }
    public ReadOnlyBooleanProperty changeableProperty() { return changeable.getReadOnlyProperty(); }
    public boolean isContainerChangeableIgnored() { return containerChangeableIgnored; }
    public boolean isSavedViewObjectValid() { return savedViewObjectValid; }
    public Object getSavedViewObject() { return savedViewObject; }
    /**
     * The saved and current view objects are therefore both raw view values, before any
     * translation.
     */
    public Object getViewObject() { return getViewValue(); }
    public boolean isViewModified() { return viewModified.get(); }
    public BooleanProperty viewModifiedProperty() { return viewModified; }
    public boolean isModelUpdated() { return modelUpdated; }
    public void setType(Class<?> type) { this.type = type; }
    public Class<?> getType() { return type; }
    public void setGenericType(Type genericType) { this.genericType = genericType; }
    public Type getGenericType() { return genericType; }
    public boolean isMandatory() { return mandatory.get(); }
    public BooleanProperty mandatoryProperty() { return mandatory; }
    public void setBindingPath(String bindingPath) { this.bindingPath = bindingPath; }
    public String getBindingPath() { return bindingPath; }
    public void setComponentPath(String componentPath) { this.componentPath = componentPath; }
    public String getComponentPath() { return componentPath; }
    public void setBinding(FxComponentBinding binding) { this.binding = binding; }
    public FxComponentBinding getBinding() { return binding; }
    public void setBindable(boolean bindable) { this.bindable = bindable; }
    public boolean isBindable() { return bindable; }
    public void setHelpUrl(String helpUrl) { this.helpUrl = helpUrl; }
    public String getHelpUrl() { return helpUrl; }
    public String getError() { return error; }
    public void setErrorTemporary(boolean errorTemporary) { this.errorTemporary = errorTemporary; }
    public boolean isErrorTemporary() { return errorTemporary; }
    public String getInfo() { return info; }
    public void setTableCell(FxTableCell<?, ?> tableCell) { this.tableCell = tableCell; }
    public FxTableCell<?, ?> getTableCell() { return tableCell; }
    public FxTreeTableCell<?, ?> getTreeTableCell() { return treeTableCell; }

    public void setTreeTableCell(FxTreeTableCell<?, ?> treeTableCell) {
        this.treeTableCell = treeTableCell;
    }

    public boolean isListenerSuppressedIfModelUnchanged() {
        return listenerSuppressedIfModelUnchanged;
    }

    public void setListenerSuppressedIfModelUnchanged(boolean listenerSuppressedIfModelUnchanged) {
        this.listenerSuppressedIfModelUnchanged = listenerSuppressedIfModelUnchanged;
    }

    public boolean isListenerSuppressedIfViewUnchanged() {
        return listenerSuppressedIfViewUnchanged;
    }

    public void setListenerSuppressedIfViewUnchanged(boolean listenerSuppressedIfViewUnchanged) {
        this.listenerSuppressedIfViewUnchanged = listenerSuppressedIfViewUnchanged;
    }
}
