/*
 * Ties a mask text field to the model with the text as the view value. A key filter applies case
 * conversion, the valid and invalid characters and the length limit before the mask's formatter
 * sees a keystroke; text changes made by the user update viewModified and the completion popup,
 * and Enter, a chosen suggestion or loss of focus call updateModel. toView formats a model value
 * with a format picked from its class, and toModel parses the text with one picked from the bound
 * type, then converts the result to that type. A failed parse becomes an IllegalArgumentException
 * and leaves the offset in errorOffset for the caret. The format is built anew on each call, so
 * settings changed between transfers take effect at the next one.
 */
package org.selrovel.fx.atlanta.component.delegate;

import atlantafx.base.util.MaskChar;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyEvent;

import org.selrovel.fx.CaseConversion;
import org.selrovel.fx.FxComponentDelegate;
import org.selrovel.fx.atlanta.component.FxMaskTextField;
import org.selrovel.misc.SubString;

/**
 * Delegate of {@link FxMaskTextField}: the view value is the text, which goes into the model on
 * Enter and on focus loss, converted to the bound member's type.
 */
public class FxMaskTextFieldDelegate extends FxComponentDelegate<FxMaskTextField> {

    /**
     * One popup reused for every suggestion list; its items are replaced each time the text
     * changes.
     */
    private final ContextMenu completionPopup = new ContextMenu();

    private int maxColumns;
    private boolean autoSelect;
    private String pattern;
    private boolean lenient;
    /**
     * -1 means no fixed number of fraction digits, see format.
     */
    private int scale = -1;
    private boolean unsigned;
    private boolean utc;
    private CaseConversion caseConversion;
    /**
     * The filler that getViewValue looks for when deciding the mask is still unfilled.
     */
    private char filler = MaskChar.UNDERSCORE;
    private String validChars;
    private String invalidChars;
    private Function<String, String> textConverter;
    private Integer errorOffset;
    private Function<String, List<List<SubString>>> autoCompletion;

    public FxMaskTextFieldDelegate(FxMaskTextField component) {
        super(component);
        // The field becomes read-only whenever the delegate's changeable value is false.
        component.editableProperty().bind(changeableProperty());
        // A text field fires ACTION on Enter, so pressing Enter commits the text to the model.
        component.addEventHandler(ActionEvent.ACTION, event -> updateModel());
        // An event filter runs before the field's own handlers, so a consumed keystroke never
        // reaches the text.
        component.addEventFilter(KeyEvent.KEY_TYPED, this::filterTyped);
        completionPopup.setOnAction(event -> {
            // Setting the text fires the text listener below, which calls complete again with the
            // chosen text.
            component.setText(((MenuItem) event.getTarget()).getText());
            completionPopup.hide();   // the new text asked for suggestions again
            updateModel();
        });
        component.textProperty().addListener((observable, oldText, newText) -> {
            // Text set by updateView is skipped, so only the user's edits mark the view modified
            // or ask for suggestions.
            if (!isUpdatingView()) {
                triggerViewModified();
                complete(newText);
            }
        });
        component.focusedProperty().addListener((observable, oldValue, focused) -> {
            if (!focused) {
                updateModel();
            } else if (autoSelect) {
                // later, so that the caret placed by the focus change does not undo the selection
                Platform.runLater(component::selectAll);
            }
        });
    }

    @Override
    public Object getViewValue() {
        String text = component.getText();
        String mask = component.getMask();
        // the mask's input characters (MaskChar.INPUT_MASK_*) all still at the filler
        if (mask != null && text.equals(mask.replaceAll("[ANXHD0-9]", "\\" + filler))) {
            return null;
        }
        if (textConverter != null) {
            text = textConverter.apply(text);
        }
        // The converter may itself return null or an empty string; both read as no value.
        return text == null || text.isEmpty() ? null : text;
    }

    @Override
    public void setViewValue(Object value) {
        // A null value clears the field; any other value must already be a String, as toView
        // produces.
        component.setText(value == null ? "" : (String) value);
    }

    /** Typing passes through here and then the mask's own TextFormatter, which stays. */
    private void filterTyped(KeyEvent event) {
        String typed = event.getCharacter();
        String converted = caseConversion == CaseConversion.UPPER_CASE ? typed.toUpperCase()
                : caseConversion == CaseConversion.LOWER_CASE ? typed.toLowerCase() : typed;
        // The length after the keystroke replaces the selection: with maxColumns 5, five
        // characters and two selected, 3 is below 5, so typing is allowed.
        int length = component.getLength() - component.getSelectedText().length();
        // The checks use the converted character, so with UPPER_CASE and validChars "ABC" a typed
        // 'a' is accepted.
        if (validChars != null && !validChars.contains(converted)
                || invalidChars != null && invalidChars.contains(converted)
                || maxColumns > 0 && length >= maxColumns) {
            event.consume();
        } else if (!converted.equals(typed) && component.isEditable() && !event.isShortcutDown()) {
            event.consume();
            component.replaceSelection(converted);
        }
    }

    private void complete(String text) {
        List<List<SubString>> suggestions = autoCompletion == null ? null
                : autoCompletion.apply(text);
        // Without suggestions, or when the field has lost focus, any open popup is closed.
        if (suggestions == null || suggestions.isEmpty() || !component.isFocused()) {
            completionPopup.hide();
            return;
        }
        completionPopup.getItems().setAll(suggestions.stream().map(suggestion -> new MenuItem(
                suggestion.stream().map(SubString::toString).reduce("", String::concat))).toList());
        // Items are replaced in place, so an open popup is only refreshed, not shown again.
        if (!completionPopup.isShowing()) {
            completionPopup.show(component, Side.BOTTOM, 0, 0);
        }
    }

    @Override
    public Object toView(Object model) {
        // The format follows the runtime class of the value; a null model gives "" and a type
        // without a format shows toString.
        Format format = model == null ? null : format(model.getClass());
        return format != null ? format.format(model) : Objects.toString(model, "");
    }

    @Override
    public Object toModel(Object view) {
        // With no type set the target is String, which has no format, so the text is returned
        // unchanged.
        Class<?> type = getType() == null ? String.class : getType();
        if (view == null) {
            // the setter of a primitive member takes its zero, not null
            return type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
        // Boxes a primitive type, e.g. int to Integer, so the format lookup and the constructors
        // below find it.
        type = MethodType.methodType(type).wrap().returnType();
        Format format = format(type);
        if (format == null) {
            return view;
        }
        String text = (String) view;
        String expected = pattern != null ? pattern
                : format instanceof DecimalFormat ? "a number" : "a date";
        ParsePosition position = new ParsePosition(0);
        Object value = format.parseObject(text, position);
        // A partial parse also fails: "12a" as a number parses 12 and stops at index 2, short of
        // 3, so the offset is 2.
        if (value == null || position.getIndex() < text.length()) {
            int offset = value == null ? position.getErrorIndex() : position.getIndex();
            throw conversionError(expected, offset);
        } else if (value instanceof BigDecimal && unsigned && ((BigDecimal) value).signum() < 0) {
            throw conversionError("no negative number", 0);
        } else if (type == BigDecimal.class) {
            // HALF_UP: with scale 2, "1.235" becomes 1.24.
            return scale >= 0 ? ((BigDecimal) value).setScale(scale, RoundingMode.HALF_UP) : value;
        }
        try {
            // other numbers from the decimal string (an integer refuses a fraction), dates from
            // the time
            if (value instanceof BigDecimal) {
                // The plain string avoids exponent notation, e.g. 1E+3 becomes "1000", which the
                // String constructors of the number types can read.
                String decimal = ((BigDecimal) value).toPlainString();
                return type.getConstructor(String.class).newInstance(decimal);
            }
            // The target Date type is built from the milliseconds; LocalDate, LocalTime and
            // LocalDateTime come back from the parse as they are.
            return value instanceof Date
                    ? type.getConstructor(long.class).newInstance(((Date) value).getTime()) : value;
        } catch (ReflectiveOperationException e) {
            throw conversionError(expected, 0);   // out of the type's range
        }
    }

    private Format format(Class<?> type) {
        if (Number.class.isAssignableFrom(type)) {
            DecimalFormat format = (DecimalFormat) (pattern != null ? new DecimalFormat(pattern)
                    : NumberFormat.getNumberInstance());
            if (scale >= 0) {
                // Both limits equal make output fixed, e.g. scale 2 formats 3 as "3.00".
                format.setMinimumFractionDigits(scale);
                format.setMaximumFractionDigits(scale);
            }
            // BigDecimal parsing keeps every digit exactly, which the scale and unsigned handling
            // in toModel rely on.
            format.setParseBigDecimal(true);
            return format;
        } else if (Date.class.isAssignableFrom(type)) {
            SimpleDateFormat format = pattern != null ? new SimpleDateFormat(pattern)
                    : new SimpleDateFormat();
            format.setLenient(lenient);
            // The zone decides which instant a date text stands for, and so the milliseconds
            // passed to the Date constructor.
            format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
            return format;
        } else if (type != LocalDate.class && type != LocalTime.class
                && type != LocalDateTime.class) {
            // Null tells both callers there is no conversion: toView uses toString and toModel
            // returns the text.
            return null;
        }
        // Without a pattern the ISO formats are used, e.g. "2024-01-31" for a LocalDate.
        DateTimeFormatter formatter = type == LocalDate.class ? DateTimeFormatter.ISO_LOCAL_DATE
                : type == LocalTime.class ? DateTimeFormatter.ISO_LOCAL_TIME
                : DateTimeFormatter.ISO_LOCAL_DATE_TIME;
        if (pattern != null) {
            // STRICT resolves a year of era ('y') only with an era: default it to the current one
            formatter = new DateTimeFormatterBuilder().appendPattern(pattern)
                    .parseDefaulting(ChronoField.ERA, 1).toFormatter()
                    .withResolverStyle(lenient ? ResolverStyle.LENIENT : ResolverStyle.STRICT);
        }
        // The query makes parseObject return a LocalDate, LocalTime or LocalDateTime rather than
        // raw parsed fields.
        return formatter.toFormat(type == LocalDate.class ? LocalDate::from
                : type == LocalTime.class ? LocalTime::from : LocalDateTime::from);
    }

    private IllegalArgumentException conversionError(String expected, int offset) {
        // Records the offset as a side effect; the caller throws the returned exception, which
        // updateModel turns into a temporary error.
        setErrorOffset(offset);
        return new IllegalArgumentException("Expected " + expected);
    }

    public void setColumns(int columns) {
        component.setPrefColumnCount(columns);
    }

    public void autoSelect() {
        component.selectAll();
    }

    public void setTextAlignment(Pos textAlignment) {
        component.setAlignment(textAlignment);
    }

    public void mapErrorOffsetToCaretPosition() {
        if (errorOffset != null) {
            // Puts the caret where parsing failed; nothing happens while no offset is recorded.
            component.positionCaret(errorOffset);
        }
    }

    public int getColumns() { return component.getPrefColumnCount(); }
    public void setMaxColumns(int maxColumns) { this.maxColumns = maxColumns; }
    public int getMaxColumns() { return maxColumns; }
    public void setAutoSelect(boolean autoSelect) { this.autoSelect = autoSelect; }
    public boolean isAutoSelect() { return autoSelect; }
    public void setPattern(String pattern) { this.pattern = pattern; }
    public String getPattern() { return pattern; }
    public boolean isLenient() { return lenient; }
    public void setLenient(boolean lenient) { this.lenient = lenient; }
    public void setScale(int scale) { this.scale = scale; }
    public int getScale() { return scale; }
    public void setUnsigned(boolean unsigned) { this.unsigned = unsigned; }
    public boolean isUnsigned() { return unsigned; }
    public void setUTC(boolean utc) { this.utc = utc; }
    public boolean isUTC() { return utc; }
    public CaseConversion getCaseConversion() { return caseConversion; }
    public void setFiller(char filler) { this.filler = filler; }
    public char getFiller() { return filler; }
    public Pos getTextAlignment() { return component.getAlignment(); }
    public void setValidChars(String validChars) { this.validChars = validChars; }
    public String getValidChars() { return validChars; }
    public void setInvalidChars(String invalidChars) { this.invalidChars = invalidChars; }
    public String getInvalidChars() { return invalidChars; }
    public Function<String, String> getTextConverter() { return textConverter; }
    public void setErrorOffset(Integer errorOffset) { this.errorOffset = errorOffset; }
    public Integer getErrorOffset() { return errorOffset; }
    public Function<String, List<List<SubString>>> getAutoCompletion() { return autoCompletion; }

    public void setCaseConversion(CaseConversion caseConversion) {
        this.caseConversion = caseConversion;
    }

    public void setTextConverter(Function<String, String> textConverter) {
        this.textConverter = textConverter;
    }

    public void setAutoCompletion(Function<String, List<List<SubString>>> autoCompletion) {
        this.autoCompletion = autoCompletion;
    }
}
