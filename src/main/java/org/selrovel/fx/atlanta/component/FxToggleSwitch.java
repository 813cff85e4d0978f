/*
 * Adapts the AtlantaFX toggle switch to the general FxComponent contract by forwarding each
 * interface method to a single FxToggleSwitchDelegate. It implements only the general component
 * contract, so unlike the mask text field it has no text-formatting members. Every forwarding call
 * goes through getDelegate, which builds the delegate on first use via the overridable
 * createDelegate and stores it through setDelegate. Apart from that delegate reference, the class
 * keeps no state of its own.
 */
package org.selrovel.fx.atlanta.component;

import atlantafx.base.controls.ToggleSwitch;

import java.lang.reflect.Type;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import org.selrovel.fx.FxComponent;
import org.selrovel.fx.FxContainer;
import org.selrovel.fx.ModelToViewListener;
import org.selrovel.fx.ValueTranslator;
import org.selrovel.fx.ViewToModelListener;
import org.selrovel.fx.atlanta.component.delegate.FxToggleSwitchDelegate;
import org.selrovel.fx.bind.FxComponentBinding;
import org.selrovel.fx.table.FxTableCell;
import org.selrovel.fx.table.FxTreeTableCell;

/**
 * JavaFx toggle switch.
 */
public class FxToggleSwitch extends ToggleSwitch implements FxComponent {

    /**
     * Null until getDelegate first runs or setDelegate is called. The forwarding methods read it
     * only through getDelegate, never directly.
     */
    private FxToggleSwitchDelegate delegate;   // the delegate

    /**
     * Creates the fx toggle switch.
     */
    public FxToggleSwitch() {}



    /**
     * Creates the delegate implementation.
     *
     * @return the delegate
     */
    protected FxToggleSwitchDelegate createDelegate() {
        // Passes this switch to the new delegate. A subclass may override this factory, and
        // getDelegate caches whatever instance it returns.
        return new FxToggleSwitchDelegate(this);
    }

    /**
     * The first call creates and stores the delegate, and later calls reuse it. After
     * setDelegate(null), the next call builds a new one from createDelegate.
     */
    @Override
    public FxToggleSwitchDelegate getDelegate() {
        if (delegate == null) {
            setDelegate(createDelegate());
        }
        return delegate;
    }


    /**
     * Swapping the delegate redirects all later calls. State given to the old delegate through
     * this switch, such as listeners or a binding, is not carried across.
     */
    public void setDelegate(FxToggleSwitchDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public FxContainer getParentContainer() {
        // Resolved through getDelegate, so it is safe as the first call on a fresh switch.
        return getDelegate().getParentContainer();
    }


    @Override
    public void setValueTranslator(ValueTranslator<?, ?> valueTranslator) {
        getDelegate().setValueTranslator(valueTranslator);
    }

    @Override
    public ValueTranslator<?, ?> getValueTranslator() {
        return getDelegate().getValueTranslator();
    }

    @Override
    public void invalidateSavedView() {
        getDelegate().invalidateSavedView();
    }

    @Override
    public boolean isSavedViewObjectValid() {
        return getDelegate().isSavedViewObjectValid();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> V getViewValue() {
        // The unchecked cast is erased at run time. A caller expecting the wrong type gets a
        // ClassCastException at its own use of the value, not here.
        return (V) getDelegate().getViewValue();
    }

    @Override
    public void setViewValue(Object value) {
        getDelegate().setViewValue(value);
    }

    /**
     * The raw class and the generic Type are set through separate calls, and this class forwards
     * each without relating one to the other.
     */
    @Override
    public void setType(Class<?> type) {
        getDelegate().setType(type);
    }

    @Override
    public Class<?> getType() {
        return getDelegate().getType();
    }

    @Override
    public void setGenericType(Type type) {
        getDelegate().setGenericType(type);
    }

    @Override
    public Type getGenericType() {
        return getDelegate().getGenericType();
    }

    /**
     * Forwarded with no extra step before or after, and so is updateModel below. Any ordering
     * rules for moving values between view and model are the delegate's.
     */
    @Override
    public void updateView() {
        getDelegate().updateView();
    }

    @Override
    public void updateModel() {
        getDelegate().updateModel();
    }

    /**
     * Listeners are registered on the current delegate and stay with it if setDelegate later
     * replaces it.
     */
    @Override
    public void addModelToViewListener(ModelToViewListener listener) {
        getDelegate().addModelToViewListener(listener);
    }

    @Override
    public void removeModelToViewListener(ModelToViewListener listener) {
        getDelegate().removeModelToViewListener(listener);
    }

    @Override
    public void addViewToModelListener(ViewToModelListener listener) {
        getDelegate().addViewToModelListener(listener);
    }

    @Override
    public void removeViewToModelListener(ViewToModelListener listener) {
        getDelegate().removeViewToModelListener(listener);
    }

    @Override
    public void setMandatory(boolean mandatory) {
        getDelegate().setMandatory(mandatory);
    }

    @Override
    public boolean isMandatory() {
        return getDelegate().isMandatory();
    }

    @Override
    public BooleanProperty mandatoryProperty() {
        return getDelegate().mandatoryProperty();
    }

    @Override
    public void setBindingPath(String bindingPath) {
        getDelegate().setBindingPath(bindingPath);
    }

    @Override
    public String getBindingPath() {
        return getDelegate().getBindingPath();
    }

    @Override
    public void setComponentPath(String componentPath) {
        getDelegate().setComponentPath(componentPath);
    }

    @Override
    public String getComponentPath() {
        return getDelegate().getComponentPath();
    }

    /**
     * The binding is handed to the delegate; this class holds no separate reference.
     */
    @Override
    public void setBinding(FxComponentBinding binding) {
        getDelegate().setBinding(binding);
    }

    @Override
    public FxComponentBinding getBinding() {
        return getDelegate().getBinding();
    }

    @Override
    public void setChangeable(boolean changeable) {
        getDelegate().setChangeable(changeable);
    }

    @Override
    public boolean isChangeable() {
        return getDelegate().isChangeable();
    }

    /**
     * Typed read-only, so callers change the flag only through setChangeable or the container
     * setters.
     */
    @Override
    public ReadOnlyBooleanProperty changeableProperty() {
        return getDelegate().changeableProperty();
    }

    @Override
    public void setContainerChangeable(boolean containerChangeable) {
        getDelegate().setContainerChangeable(containerChangeable);
    }

    @Override
    public void setContainerChangeableIgnored(boolean containerChangeableIgnored) {
        getDelegate().setContainerChangeableIgnored(containerChangeableIgnored);
    }

    @Override
    public boolean isContainerChangeableIgnored() {
        return getDelegate().isContainerChangeableIgnored();
    }

    @Override
    public void setViewModified(boolean viewModified) {
        getDelegate().setViewModified(viewModified);
    }

    @Override
    public boolean isViewModified() {
        return getDelegate().isViewModified();
    }

    @Override
    public BooleanProperty viewModifiedProperty() {
        return getDelegate().viewModifiedProperty();
    }

    @Override
    public void triggerViewModified() {
        getDelegate().triggerViewModified();
    }

    /**
     * The saved-view methods here all forward, so any saved snapshot belongs to the delegate.
     */
    @Override
    public void saveView() {
        getDelegate().saveView();
    }

    @Override
    public Object getSavedViewObject() {
        return getDelegate().getSavedViewObject();
    }

    @Override
    public Object getViewObject() {
        return getDelegate().getViewObject();
    }

    @Override
    public void setViewObject(Object viewObject) {
        getDelegate().setViewObject(viewObject);
    }

    @Override
    public void setBindable(boolean bindable) {
        getDelegate().setBindable(bindable);
    }

    @Override
    public boolean isBindable() {
        return getDelegate().isBindable();
    }

    @Override
    public void setHelpUrl(String helpUrl) {
        getDelegate().setHelpUrl(helpUrl);
    }

    @Override
    public String getHelpUrl() {
        return getDelegate().getHelpUrl();
    }

    @Override
    public void showHelp() {
        getDelegate().showHelp();
    }

    @Override
    public String toGenericString() {
        return getDelegate().toGenericString();
    }

    /**
     * Error and info text, flags and popups are forwarded with no handling by this class.
     */
    @Override
    public void setError(String error) {
        getDelegate().setError(error);
    }

    @Override
    public String getError() {
        return getDelegate().getError();
    }

    @Override
    public void setErrorTemporary(boolean errorTemporary) {
        getDelegate().setErrorTemporary(errorTemporary);
    }

    @Override
    public boolean isErrorTemporary() {
        return getDelegate().isErrorTemporary();
    }

    @Override
    public void showErrorPopup() {
        getDelegate().showErrorPopup();
    }

    @Override
    public void hideErrorPopup() {
        getDelegate().hideErrorPopup();
    }

    @Override
    public void setInfo(String info) {
        getDelegate().setInfo(info);
    }

    @Override
    public String getInfo() {
        return getDelegate().getInfo();
    }

    @Override
    public void showInfoPopup() {
        getDelegate().showInfoPopup();
    }

    @Override
    public void hideInfoPopup() {
        getDelegate().hideInfoPopup();
    }

    @Override
    public boolean isModelUpdated() {
        return getDelegate().isModelUpdated();
    }

    /**
     * Cell references are passed on without checks or storage here.
     */
    @Override
    public void setTableCell(FxTableCell<?, ?> tableCell) {
        getDelegate().setTableCell(tableCell);
    }

    @Override
    public FxTableCell<?, ?> getTableCell() {
        return getDelegate().getTableCell();
    }

    @Override
    public void setTreeTableCell(FxTreeTableCell<?, ?> treeTableCell) {
        getDelegate().setTreeTableCell(treeTableCell);
    }

    @Override
    public FxTreeTableCell<?, ?> getTreeTableCell() {
        return getDelegate().getTreeTableCell();
    }

    @Override
    public boolean isListenerSuppressedIfModelUnchanged() {
        return getDelegate().isListenerSuppressedIfModelUnchanged();
    }

    /**
     * The suppression flags are forwarded as given; their effect on listener calls is decided by
     * the delegate.
     */
    @Override
    public void setListenerSuppressedIfModelUnchanged(boolean listenerSuppressedIfModelUnchanged) {
        getDelegate().setListenerSuppressedIfModelUnchanged(listenerSuppressedIfModelUnchanged);
    }

    @Override
    public boolean isListenerSuppressedIfViewUnchanged() {
        return getDelegate().isListenerSuppressedIfViewUnchanged();
    }

    @Override
    public void setListenerSuppressedIfViewUnchanged(boolean listenerSuppressedIfViewUnchanged) {
        getDelegate().setListenerSuppressedIfViewUnchanged(listenerSuppressedIfViewUnchanged);
    }

}
