package org.selrovel.fx;

import java.util.List;
import java.util.function.Function;

import javafx.geometry.Pos;

import org.selrovel.misc.SubString;

/**
 * A component that the user edits as text, with settings for typing and for converting the text.
 */
public interface FxTextComponent extends FxComponent {

    /**
     * Preferred width in columns; it does not limit input, which setMaxColumns does.
     */
    void setColumns(int columns);

    int getColumns();

    /** The most characters that can be entered; 0 for no limit. */
    void setMaxColumns(int maxColumns);

    int getMaxColumns();

    /**
     * When set, the whole text is selected each time the control gains focus.
     */
    void setAutoSelect(boolean autoSelect);

    boolean isAutoSelect();

    /** The number or date pattern; null for the default format. */
    void setPattern(String pattern);

    String getPattern();

    /** Whether an impossible date rolls over rather than being refused. */
    boolean isLenient();

    void setLenient(boolean lenient);

    /** The fraction digits; -1 leaves them to the pattern or locale. */
    void setScale(int scale);

    int getScale();

    void setUnsigned(boolean unsigned);

    boolean isUnsigned();

    /** Shows and reads a java.util.Date in UTC rather than the local time zone. */
    void setUTC(boolean utc);

    boolean isUTC();

    /**
     * Null leaves typed letters as they are.
     */
    void setCaseConversion(CaseConversion caseConversion);

    CaseConversion getCaseConversion();

    /** The character in the mask's unfilled input positions. */
    void setFiller(char filler);

    char getFiller();

    void setTextAlignment(Pos textAlignment);

    Pos getTextAlignment();

    /**
     * Null allows every character; otherwise each typed character must occur in this string.
     */
    void setValidChars(String validChars);

    String getValidChars();

    /**
     * Null refuses nothing; a typed character that occurs in this string is refused.
     */
    void setInvalidChars(String invalidChars);

    String getInvalidChars();

    /** Applied to the text before it becomes the view value. */
    void setTextConverter(Function<String, String> textConverter);

    Function<String, String> getTextConverter();

    /**
     * The position in the text where conversion failed; mapErrorOffsetToCaretPosition moves the
     * caret there.
     */
    void setErrorOffset(Integer errorOffset);

    Integer getErrorOffset();

    void mapErrorOffsetToCaretPosition();

    /** Selects the whole text. */
    void autoSelect();

    /** Suggests completions of the text; an inner list is one suggestion. */
    void setAutoCompletion(Function<String, List<List<SubString>>> autoCompletion);

    Function<String, List<List<SubString>>> getAutoCompletion();
}
