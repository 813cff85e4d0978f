/*
 * Adapts the AtlantaFX mask text field to the FxTextComponent contract by forwarding every
 * interface method to a single FxMaskTextFieldDelegate. The delegate is built lazily. Each
 * forwarding method reaches it through getDelegate, which on first use asks the overridable
 * createDelegate factory for an instance and stores it with setDelegate. Binding, listener, error,
 * help, table-cell and text-formatting calls therefore all go to the same delegate object until
 * setDelegate replaces it. Apart from that one delegate reference, the class keeps no state of its
 * own.
 */
package org.selrovel.fx.atlanta.component;

import atlantafx.base.controls.MaskTextField;

import java.lang.reflect.Type;
import java.util.List;
import java.util.function.Function;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;

import org.selrovel.fx.CaseConversion;
import org.selrovel.fx.FxContainer;
import org.selrovel.fx.FxTextComponent;
import org.selrovel.fx.ModelToViewListener;
import org.selrovel.fx.ValueTranslator;
import org.selrovel.fx.ViewToModelListener;
import org.selrovel.fx.atlanta.component.delegate.FxMaskTextFieldDelegate;
import org.selrovel.fx.bind.FxComponentBinding;
import org.selrovel.fx.table.FxTableCell;
import org.selrovel.fx.table.FxTreeTableCell;
import org.selrovel.misc.SubString;

/**
 * JavaFx mask text field.
 * <br>
 * This version uses the delegation pattern for FxComponentDelegate.
 *
 */
public class FxMaskTextField extends MaskTextField implements FxTextComponent {

    /**
     * Holds all binding, error and view state of this field. It stays null until the first call
     * to getDelegate.
     */
    private FxMaskTextFieldDelegate delegate;   // the delegate

    /**
     * Creates the fx mask text field.
     */
    public FxMaskTextField() {}



    /**
     * Creates the delegate implementation.
     *
     * @return the delegate
     */
    protected FxMaskTextFieldDelegate createDelegate() {
        // Passes this control to the new delegate so it can act on the field it serves. Subclasses
        // can override this factory to supply a specialised delegate, which getDelegate then
        // caches.
        return new FxMaskTextFieldDelegate(this);
    }

    /**
     * The first call creates the delegate and later calls return the cached one. Because the new
     * instance is stored through setDelegate, a subclass that overrides setDelegate also sees the
     * delegate created here. After setDelegate(null), the next call here builds a fresh delegate
     * from createDelegate.
     */
    @Override
    public FxMaskTextFieldDelegate getDelegate() {
        if (delegate == null) {
            setDelegate(createDelegate());
        }
        return delegate;
    }


    /**
     * Replaces the delegate outright and all later forwarding calls go to the new object.
     * Settings, listeners and a binding given to the previous delegate through this component are
     * no longer reached from here.
     */
    public void setDelegate(FxMaskTextFieldDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public FxContainer getParentContainer() {
        // Like every method below, this resolves the delegate through getDelegate and never reads
        // the field. It therefore works even as the very first call on a newly constructed
        // component.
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

    /**
     * The cast to V is unchecked and erased at run time. A mismatch between the delegate's value
     * and the type the caller expects only surfaces as a ClassCastException where the caller uses
     * the result, not inside this method.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <V> V getViewValue() {
        return (V) getDelegate().getViewValue();
    }

    @Override
    public void setViewValue(Object value) {
        getDelegate().setViewValue(value);
    }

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
     * Forwarded unchanged, and so is updateModel below. This class adds no step before or after
     * the delegate's work, so any ordering or notification rules are the delegate's alone.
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
     * Model-to-view and view-to-model listeners are registered on whichever delegate is current.
     * Listeners added before a setDelegate call stay with the replaced delegate.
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

    /**
     * The mandatory setter, getter and property all resolve through getDelegate, so they address
     * the same delegate as long as it is not replaced.
     */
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
     * The binding object is handed straight to the delegate; this class keeps no reference of its
     * own to it.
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
     * The property is typed read-only, so callers cannot write the flag through it and must use
     * setChangeable or the container-related setters below.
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
     * saveView, getSavedViewObject, invalidateSavedView and isSavedViewObjectValid all reach the
     * delegate. Any saved snapshot is therefore held there and not by this control.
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
     * Error text, its temporary flag and popup display are all forwarded. This class itself
     * changes no style, tooltip or other MaskTextField state when they change.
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
     * Table and tree-table cell references are passed straight to the delegate; this class neither
     * checks nor stores them.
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

    /**
     * Both listener-suppression flags are forwarded as given. Their effect on listener calls is
     * decided entirely by the delegate.
     */
    @Override
    public boolean isListenerSuppressedIfModelUnchanged() {
        return getDelegate().isListenerSuppressedIfModelUnchanged();
    }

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


    /**
     * From here on the members belong to the text-component part of the contract. Column counts,
     * pattern, leniency, scale, sign, UTC, case conversion, filler, alignment and character
     * filters are all forwarded, and this class sets no MaskTextField property itself.
     */
    @Override
    public void setColumns(int columns) {
        getDelegate().setColumns(columns);
    }

    @Override
    public int getColumns() {
        return getDelegate().getColumns();
    }

    @Override
    public void setMaxColumns(int maxColumns) {
        getDelegate().setMaxColumns(maxColumns);
    }

    @Override
    public int getMaxColumns() {
        return getDelegate().getMaxColumns();
    }

    @Override
    public void setAutoSelect(boolean autoSelect) {
        getDelegate().setAutoSelect(autoSelect);
    }

    @Override
    public boolean isAutoSelect() {
        return getDelegate().isAutoSelect();
    }

    @Override
    public void setPattern(String pattern) {
        getDelegate().setPattern(pattern);
    }

    @Override
    public String getPattern() {
        return getDelegate().getPattern();
    }

    @Override
    public boolean isLenient() {
        return getDelegate().isLenient();
    }

    @Override
    public void setLenient(boolean lenient) {
        getDelegate().setLenient(lenient);
    }

    @Override
    public void setScale(int scale) {
        getDelegate().setScale(scale);
    }

    @Override
    public int getScale() {
        return getDelegate().getScale();
    }

    @Override
    public void setUnsigned(boolean unsigned) {
        getDelegate().setUnsigned(unsigned);
    }

    @Override
    public boolean isUnsigned() {
        return getDelegate().isUnsigned();
    }

    @Override
    public void setUTC(boolean utc) {
        getDelegate().setUTC(utc);
    }

    @Override
    public boolean isUTC() {
        return getDelegate().isUTC();
    }

    @Override
    public void setCaseConversion(CaseConversion caseConversion) {
        getDelegate().setCaseConversion(caseConversion);
    }

    @Override
    public CaseConversion getCaseConversion() {
        return getDelegate().getCaseConversion();
    }

    /**
     * The filler is a primitive char, so unlike the String and object setters here it can never be
     * null.
     */
    @Override
    public void setFiller(char filler) {
        getDelegate().setFiller(filler);
    }

    @Override
    public char getFiller() {
        return getDelegate().getFiller();
    }

    @Override
    public void setTextAlignment(Pos textAlignment) {
        getDelegate().setTextAlignment(textAlignment);
    }

    @Override
    public Pos getTextAlignment() {
        return getDelegate().getTextAlignment();
    }

    @Override
    public void setValidChars(String validChars) {
        getDelegate().setValidChars(validChars);
    }

    @Override
    public String getValidChars() {
        return getDelegate().getValidChars();
    }

    @Override
    public void setInvalidChars(String invalidChars) {
        getDelegate().setInvalidChars(invalidChars);
    }

    @Override
    public String getInvalidChars() {
        return getDelegate().getInvalidChars();
    }

    /**
     * The converter function is handed over as given, with no null check or wrapping by this
     * class.
     */
    @Override
    public void setTextConverter(Function<String, String> textConverter) {
        getDelegate().setTextConverter(textConverter);
    }

    @Override
    public Function<String, String> getTextConverter() {
        return getDelegate().getTextConverter();
    }

    /**
     * The offset is boxed Integer rather than int, so null reaches the delegate unchanged.
     */
    @Override
    public void setErrorOffset(Integer errorOffset) {
        getDelegate().setErrorOffset(errorOffset);
    }

    @Override
    public Integer getErrorOffset() {
        return getDelegate().getErrorOffset();
    }

    @Override
    public void mapErrorOffsetToCaretPosition() {
        getDelegate().mapErrorOffsetToCaretPosition();
    }

    /**
     * This no-argument call is a separate delegate method from setAutoSelect and isAutoSelect
     * above, which only pass the flag through.
     */
    @Override
    public void autoSelect() {
        getDelegate().autoSelect();
    }

    /**
     * The completion function maps input text to a list of lists of SubString. It is forwarded
     * without checks; its result is used by the delegate, not here.
     */
    @Override
    public void setAutoCompletion(Function<String, List<List<SubString>>> autoCompletion) {
        getDelegate().setAutoCompletion(autoCompletion);
    }

    @Override
    public Function<String, List<List<SubString>>> getAutoCompletion() {
        return getDelegate().getAutoCompletion();
    }

}
