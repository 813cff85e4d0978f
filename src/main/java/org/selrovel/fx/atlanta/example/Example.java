/*
 * Starts a small JavaFX application with the AtlantaFX Primer Light theme, binds a mask text field
 * and a toggle switch to one Customer, and prints both members each time a view-to-model transfer
 * runs.
 */
package org.selrovel.fx.atlanta.example;

import atlantafx.base.theme.PrimerLight;

import java.util.List;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.selrovel.fx.FxComponent;
import org.selrovel.fx.atlanta.component.FxMaskTextField;
import org.selrovel.fx.atlanta.component.FxToggleSwitch;
import org.selrovel.fx.bind.FxComponentBinding;

/**
 * Example: a mask text field and a toggle switch bound to a customer, which is printed each time
 * a change of the user reaches it.
 */
public class Example extends Application {

    /** The model. */
    public static class Customer {

        private String postcode;
        private boolean newsletter;

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public boolean isNewsletter() {
            return newsletter;
        }

        public void setNewsletter(boolean newsletter) {
            this.newsletter = newsletter;
        }
    }

    @Override
    public void start(Stage stage) {
        Application.setUserAgentStylesheet(new PrimerLight().getUserAgentStylesheet());
        Customer customer = new Customer();
        FxMaskTextField postcode = new FxMaskTextField();
        // Each 9 is an input position, so the empty field shows five filler characters and reads
        // as null.
        postcode.setMask("99999");
        postcode.setBindingPath("postcode");
        FxToggleSwitch newsletter = new FxToggleSwitch();
        newsletter.setText("Newsletter");
        newsletter.setBindingPath("newsletter");
        // Both controls get a binding to the same customer and the same printing listener.
        for (FxComponent component : List.of(postcode, newsletter)) {
            new FxComponentBinding(component, customer);
            // The listener ignores which control changed and prints the whole customer, so a
            // toggle also shows the current postcode.
            component.addViewToModelListener(changed -> System.out.println("postcode="
                    + customer.getPostcode() + ", newsletter=" + customer.isNewsletter()));
        }
        // Twelve pixels of spacing between the two controls in a 300 by 90 scene.
        stage.setScene(new Scene(new VBox(12, postcode, newsletter), 300, 90));
        stage.show();
    }

    public static void main(String[] args) {
        launch(args);
    }
}
