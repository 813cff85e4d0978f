/*
 * Drives the mask text field and toggle switch through binding, conversion of numbers and dates,
 * filtering of typed keys, focus selection, suggestions, modification tracking, container rules
 * and popups. The toolkit is started once for the class. Tests that show windows run their whole
 * body inside fx, and results are checked in that same FX task. Helpers bind components to a small
 * Model, fire synthetic key events and find showing popups, so no real user input is needed.
 */
package org.selrovel.fx.atlanta;

import static org.junit.jupiter.api.Assertions.*;

import atlantafx.base.theme.Styles;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.*;
import javafx.scene.control.*;
import javafx.scene.input.*;
import javafx.scene.layout.*;
import javafx.stage.*;

import org.junit.jupiter.api.*;
import org.selrovel.fx.*;
import org.selrovel.fx.atlanta.component.*;
import org.selrovel.fx.atlanta.example.Example.Customer;
import org.selrovel.fx.bind.FxComponentBinding;
import org.selrovel.misc.SubString;

/** The jobs of both controls, headless; controls in a window are used on the FX thread. */
class FxControlsTest {

    /** A member of each kind, and the example's customer on a nested path. */
    public static class Model {
        /**
         * Package-private so tests can set model values directly, bypassing the setters that the
         * binding calls.
         */
        BigDecimal amount;
        LocalDate day;
        Date date;
        Customer customer = new Customer();

        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }
        public LocalDate getDay() { return day; }
        public void setDay(LocalDate day) { this.day = day; }
        public Date getDate() { return date; }
        public void setDate(Date date) { this.date = date; }
        public Customer getCustomer() { return customer; }
    }

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may run only once per JVM, so it sits in @BeforeAll rather than in each
        // test.
        Platform.startup(() -> { });
    }

    /** Runs the action on the FX thread, after what was queued before, and waits for it. */
    static void fx(Runnable action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(action, null);
        Platform.runLater(task);
        // An assertion that fails inside the action comes back from get as an ExecutionException
        // and fails the test; a task that hangs fails after ten seconds.
        task.get(10, TimeUnit.SECONDS);
    }

    static void show(Node... nodes) {
        // Each call opens its own stage, with the nodes stacked in a VBox.
        Stage stage = new Stage();
        stage.setScene(new Scene(new VBox(nodes)));
        stage.show();
    }

    static void type(Node node, String chars) {
        for (char c : chars.toCharArray()) {
            // Only KEY_TYPED is fired, carrying the character, so handlers that filter typed
            // characters see each one as if it were typed.
            node.fireEvent(new KeyEvent(KeyEvent.KEY_TYPED, "" + c, "", null,
                    false, false, false, false));
        }
    }

    static <C extends FxComponent> C bind(C component, String path, Model model) {
        component.setBindingPath(path);
        // The constructor registers itself as the component's binding, so the returned object is
        // dropped; a refused path throws from here.
        new FxComponentBinding(component, model);
        return component;
    }

    static void enter(FxMaskTextField field, String text) {
        // Setting text directly skips the typing filters, so only conversion and validation in
        // updateModel act on it.
        field.setText(text);
        field.updateModel();
    }

    static <W extends Window> W showingPopup(Class<W> type) {
        // only showing windows are listed
        return Window.getWindows().stream().filter(type::isInstance).map(type::cast).findFirst()
                .orElse(null);
    }

    @Test
    void valuesMoveBothWaysAndListenersFollow() throws Exception {
        fx(() -> {
            Model model = new Model();
            model.customer.setPostcode("Bern");
            model.customer.setNewsletter(true);
            FxMaskTextField field = bind(new FxMaskTextField(), "customer.postcode", model);
            FxToggleSwitch toggle = bind(new FxToggleSwitch(), "customer.newsletter", model);
            List<FxComponent> calls = new ArrayList<>();
            for (FxComponent component : List.of(field, toggle)) {
                component.addModelToViewListener(calls::add);
                component.addViewToModelListener(calls::add);
                component.updateView();
            }
            show(field, toggle);
            assertEquals("Bern", field.getText());
            assertTrue(toggle.isSelected());
            // The caret goes to the end so that the typed "e" turns "Bern" into "Berne".
            field.end();
            type(field, "e");
            field.fireEvent(new ActionEvent());   // Enter
            toggle.fire();
            assertEquals("Berne", model.customer.getPostcode());
            assertFalse(model.customer.isNewsletter());
            // what updateView showed did not loop back into the model
            assertEquals(List.of(field, toggle, field, toggle), calls);

            // The model already holds the view's values, so with both suppressions on, neither
            // update adds a call and the count stays four.
            toggle.setListenerSuppressedIfModelUnchanged(true);
            toggle.setListenerSuppressedIfViewUnchanged(true);
            toggle.updateModel();
            toggle.updateView();
            assertEquals(4, calls.size());
        });
    }

    @Test
    void bindingRefusals() {
        FxMaskTextField field = new FxMaskTextField();
        field.setComponentPath("form.city");
        // no binding path, no getter, no setter, not bindable
        for (String path : new String[] {null, "city", "customer", "day"}) {
            // The same field is reused; only the last path turns bindable off, so that refusal
            // comes from the flag and not from a missing member.
            field.setBindable(!"day".equals(path));
            String message = assertThrows(IllegalArgumentException.class,
                    () -> bind(field, path, new Model())).getMessage();
            // The message names the component through toGenericString, class plus component path,
            // followed by the refused path, even when that path is null.
            assertTrue(message.contains("FxMaskTextField[form.city], binding path " + path));
        }
    }

    @Test
    void numbersAndConversionErrors() throws Exception {
        fx(() -> {
            Model model = new Model();
            model.amount = new BigDecimal("1234.5");
            FxMaskTextField field = bind(new FxMaskTextField(), "amount", model);
            field.setPattern("#,##0");
            // Scale 2 overrides the pattern's zero fraction digits, so 1234.5 shows as "1,234.50".
            field.setScale(2);
            field.updateView();
            assertEquals("1,234.50", field.getText());
            // 1000.125 becomes 1000.13, so a trailing 5 rounds up here, not to even.
            enter(field, "1,000.125");
            assertEquals(new BigDecimal("1000.13"), model.amount);
            enter(field, "12x4");
            assertEquals("Expected #,##0", field.getError());
            // The caret moves to index 2, where "x" stopped the parse of "12x4".
            field.mapErrorOffsetToCaretPosition();
            assertEquals(2, field.getCaretPosition());
            field.setUnsigned(true);
            enter(field, "-5");
            assertEquals("Expected no negative number", field.getError());
            // A valid entry clears the earlier error back to null.
            enter(field, "124");
            assertNull(field.getError());
        });
    }

    @Test
    void datesLenientOrStrictUtcAndUntouchedMask() throws Exception {
        fx(() -> {
            Model model = new Model();
            model.day = LocalDate.of(2026, 2, 28);
            FxMaskTextField field = bind(new FxMaskTextField(), "day", model);
            field.setPattern("dd.MM.yyyy");
            field.updateView();
            assertEquals("28.02.2026", field.getText());
            // Strict parsing refuses February 31st.
            enter(field, "31.02.2026");
            assertEquals("Expected dd.MM.yyyy", field.getError());
            field.setLenient(true);
            // Leniently, February 31st of 2026 rolls over the 28 days of February: 31 − 28 = 3,
            // hence March 3rd; the same text is parsed again without being re-entered.
            field.updateModel();
            assertEquals(LocalDate.of(2026, 3, 3), model.day);

            field = bind(new FxMaskTextField(), "date", model);
            field.setPattern("yyyy-MM-dd HH:mm");
            field.setUTC(true);
            // In UTC, midnight of the second day is exactly one day past the epoch, 86,400,000 ms,
            // whatever the JVM's time zone.
            enter(field, "1970-01-02 00:00");
            assertEquals(new Date(86_400_000), model.date);

            field = bind(new FxMaskTextField(), "customer.postcode", model);
            field.setMask("99999");
            model.customer.setPostcode("12345");
            // The mask's text was never touched, so updateModel writes null over the "12345" set
            // just before.
            field.updateModel();
            assertNull(model.customer.getPostcode());
        });
    }

    @Test
    void typedCharactersRefusedOrConvertedAndTextConverter() throws Exception {
        fx(() -> {
            FxMaskTextField field = new FxMaskTextField();
            show(field);
            field.setCaseConversion(CaseConversion.UPPER_CASE);
            field.setValidChars("ABC123 ");
            field.setInvalidChars("3");
            field.setMaxColumns(5);
            // Trace: "a" becomes "A"; "3" is valid but also invalid, and is refused; "b" becomes
            // "B"; "-" is not valid; "1" and "c" pass; one space fills the fifth column, after
            // which the rest is refused.
            type(field, "a3b-1c  ab");
            assertEquals("AB1C ", field.getText());
            // The converter trims only the view value; the text keeps its trailing space.
            field.setTextConverter(String::trim);
            assertEquals("AB1C", field.getViewValue());
        });
    }

    @Test
    void autoSelectOnFocus() throws Exception {
        FxMaskTextField field = new FxMaskTextField();
        fx(() -> {
            field.setText("Bern");
            field.setAutoSelect(true);
            show(field);
            // focus by a click, which unlike the keyboard selects nothing
            field.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 2, 2, 2, 2,
                    MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false,
                    false, false, null));
        });
        // A second fx call lets anything queued during the first run before the selection is read.
        fx(() -> assertEquals("Bern", field.getSelectedText()));
    }

    @Test
    void chosenSuggestionReachesTheModel() throws Exception {
        fx(() -> {
            Model model = new Model();
            FxMaskTextField field = bind(new FxMaskTextField(), "customer.postcode", model);
            String text = "Bern";
            // One suggestion made of two parts, "Be" and "rn", offered only when the text typed is
            // "B".
            List<SubString> bern = List.of(new SubString(text, 0, 2), new SubString(text, 2, 4));
            field.setAutoCompletion(typed -> typed.equals("B") ? List.of(bern) : null);
            show(field);
            field.requestFocus();
            type(field, "B");
            // Choosing the menu item writes "Bern" to the model without an Enter.
            showingPopup(ContextMenu.class).getItems().get(0).fire();
            assertEquals("Bern", model.customer.getPostcode());
        });
    }

    @Test
    void viewModifiedFollowsTheUser() {
        FxMaskTextField field = new FxMaskTextField();
        FxToggleSwitch toggle = new FxToggleSwitch();
        // Both components run off the FX thread and unshown; modification is judged against the
        // view saved here.
        field.saveView();
        toggle.saveView();
        field.appendText("a");
        toggle.fire();
        assertTrue(field.isViewModified() && toggle.viewModifiedProperty().get());
        // Undoing each change returns the view to the saved state, so neither counts as modified.
        field.deletePreviousChar();
        toggle.fire();
        assertFalse(field.isViewModified() || toggle.isViewModified());
        toggle.invalidateSavedView();
        // With the saved view invalidated, even a changed toggle reports no modification.
        toggle.fire();
        assertFalse(toggle.isViewModified());
    }

    @Test
    void changeableErrorInfoAndParentContainer() throws Exception {
        // A VBox that counts as a container only by implementing FxContainer.
        class Form extends VBox implements FxContainer {
            Form(Node child) {
                super(child);
            }
        }
        fx(() -> {
            FxMaskTextField field = new FxMaskTextField();
            FxToggleSwitch toggle = new FxToggleSwitch();
            Form form = new Form(new HBox(field, toggle));
            show(new Form(form));
            // The nearest enclosing container is the inner form; the HBox between is no container,
            // and the outer form is further up.
            assertSame(form, toggle.getParentContainer());
            field.setContainerChangeable(false);
            toggle.setContainerChangeable(false);
            // Not changeable makes the field read-only and the toggle disabled.
            assertFalse(field.isEditable() || !toggle.isDisabled());
            field.setContainerChangeableIgnored(true);
            toggle.setContainerChangeableIgnored(true);
            assertTrue(field.isEditable() && !toggle.isDisabled());

            field.setError("Required");
            field.showErrorPopup();
            // An error adds the danger pseudo-class, and showErrorPopup shows it in a Tooltip.
            assertTrue(field.getPseudoClassStates().contains(Styles.STATE_DANGER));
            assertEquals("Required", showingPopup(Tooltip.class).getText());
            field.setError(null);
            // Clearing the error removes the class and hides the popup as well.
            assertFalse(field.getPseudoClassStates().contains(Styles.STATE_DANGER));
            assertNull(showingPopup(Tooltip.class));
            field.setInfo("Five digits");
            field.showInfoPopup();
            assertEquals("Five digits", showingPopup(Tooltip.class).getText());
            field.hideInfoPopup();
            assertNull(showingPopup(Tooltip.class));
        });
    }
}
