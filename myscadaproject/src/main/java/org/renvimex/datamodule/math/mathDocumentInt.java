/*
 * Keeps an equation's text colored while it is edited. Every insertion or removal first goes to
 * the styled document, then highlight rescans the whole text. The rescan resets everything to
 * plain black and recolors each identifier found as a key of the function table (green bold) or,
 * failing that, of the variable table (blue). Both tables are held by reference, so keys added to
 * them later take effect on the next edit.
 */
package org.renvimex.datamodule.math;

import java.awt.Color;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import org.renvimex.datamodule.data;

/**
 * Document of an equation text: known variables are shown blue, known functions green bold.
 */
public class mathDocumentInt extends DefaultStyledDocument {

    /**
     * An identifier starts with a letter or underscore and may go on with digits, '@' and '.', so
     * "tag@alias" or "a.b" is one word; in "sin(x1)+2" the words are "sin" and "x1", and "2" is
     * never matched.
     */
    private static final Pattern WORD = Pattern.compile("[A-Za-z_][A-Za-z0-9_@.]*");

    private final Hashtable variables;
    private final Hashtable functions;
    private final SimpleAttributeSet normal = new SimpleAttributeSet();
    private final SimpleAttributeSet variable = new SimpleAttributeSet();
    private final SimpleAttributeSet function = new SimpleAttributeSet();

    public mathDocumentInt(Hashtable variables, Hashtable functions, Boolean b1, Boolean b2) {
        this.variables = variables;
        this.functions = functions;
        StyleConstants.setForeground(normal, Color.BLACK);
        StyleConstants.setForeground(variable, Color.BLUE);
        StyleConstants.setForeground(function, new Color(0, 128, 0));
        StyleConstants.setBold(function, true);
    }

    public mathDocumentInt(Hashtable variables, Hashtable functions, Boolean b1, Boolean b2, String equation) {
        this(variables, functions, b1, b2);
        try {
            // Going through the overridden insertString colors the initial equation at once.
            insertString(0, equation, null);
        } catch (BadLocationException ex) {
            data.printStackTrace(ex);
        }
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        super.insertString(offs, str, a);
        highlight();
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        super.remove(offs, len);
        highlight();
    }

    private void highlight() throws BadLocationException {
        String text = getText(0, getLength());
        // Replacing the attributes clears bold left over from an earlier function match before the
        // words are recolored.
        setCharacterAttributes(0, text.length(), normal, true);
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            // A name found in both tables is shown as a function; when a table is null, its names
            // simply stay black.
            if (functions != null && functions.containsKey(m.group())) {
                setCharacterAttributes(m.start(), m.end() - m.start(), function, true);
            } else if (variables != null && variables.containsKey(m.group())) {
                setCharacterAttributes(m.start(), m.end() - m.start(), variable, true);
            }
        }
    }
}
