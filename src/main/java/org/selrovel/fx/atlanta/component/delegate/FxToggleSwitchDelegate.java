package org.selrovel.fx.atlanta.component.delegate;

import org.selrovel.fx.FxComponentDelegate;
import org.selrovel.fx.atlanta.component.FxToggleSwitch;

/**
 * Delegate of {@link FxToggleSwitch}: the view value is the selected state, which goes into the
 * model at each toggle.
 */
public class FxToggleSwitchDelegate extends FxComponentDelegate<FxToggleSwitch> {

    public FxToggleSwitchDelegate(FxToggleSwitch component) {
        super(component);
        // The switch is disabled whenever it is not changeable.
        component.disableProperty().bind(changeableProperty().not());
        // Each toggle by the user commits at once; toggles caused by updateView are skipped.
        component.selectedProperty().addListener((observable, oldValue, newValue) -> {
            if (!isUpdatingView()) {
                triggerViewModified();
                updateModel();
            }
        });
    }

    @Override
    public Object getViewValue() {
        return component.isSelected();
    }

    @Override
    public void setViewValue(Object value) {
        // Unboxes the value, so null throws; toView never returns null.
        component.setSelected((Boolean) value);
    }

    /** Shows a Boolean model value, null as off. */
    @Override
    public Object toView(Object model) {
        return Boolean.TRUE.equals(model);
    }

    @Override
    public Object toModel(Object view) {
        return view;
    }
}
