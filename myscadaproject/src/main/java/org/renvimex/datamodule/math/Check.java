/*
 * Recursive-descent checker that only accepts or rejects equation text and builds nothing.
 * checkEquationString strips an optional leading "=". One Check instance then walks the text with
 * the shared cursor pos through ternary, binary and unary, each consuming what it recognises and
 * throwing IllegalArgumentException with a bundle message at the first problem; the static method
 * returns that message. Example: "= max(a, 2) + adr(T1)" with variables [a] reads max with
 * arguments a and 2, then "+", then the adr address, reaches the end and returns "".
 */
package org.renvimex.datamodule.math;

import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import org.renvimex.datamodule.definition.EquationDef;

/**
 * Syntax check of equations: "=" then an expression of numbers, adr(tag), the functions of
 * EquationDef, the given variables, brackets and the operators + - * / % ! ~ &lt; &gt; &lt;= &gt;= == != &amp;&amp; || &amp; | ^ &lt;&lt; &gt;&gt; ?:.
 */
public class Check {

    /**
     * Tried in this order with startsWith, so longer operators must stay ahead of their prefixes:
     * with "<" before "<=", the text "a <= b" would take "<" and then fail on "=".
     */
    private static final String[] BINARY = {"===", "!==", ">>>", "==", "!=", "<=", ">=", "&&", "||", "<<", ">>", "+", "-", "*", "/", "%", "<", ">", "&", "|", "^"};

    private final String s;
    private final List<?> variables;
    private final Hashtable functions = EquationDef.functionsListHash();
    /**
     * Cursor into s shared by all parse methods; each method leaves it just after what it
     * consumed.
     */
    private int pos = 0;

    private Check(String s, List<?> variables) {
        this.s = s;
        this.variables = variables;
    }

    /**
     * Returns "" when the formula is valid, else the error text.
     *
     * @param variables names (of the view's .mem file) the formula may use besides tags
     */
    public static String checkEquationString(String formula, boolean b1, List<?> variables, boolean b2) {
        // null counts as empty, and only one leading "=" is stripped, so "==a" leaves "=a", which
        // fails on the unexpected "=" at position 1.
        String f = formula == null ? "" : formula.trim();
        if (f.startsWith("=")) {
            f = f.substring(1);
        }
        // Catches null, "" and a lone "=", all of which give EQUATION-EMPTY before any parsing.
        if (f.trim().isEmpty()) {
            return bundle().getString("EQUATION-EMPTY");
        }
        Check c = new Check(f, variables);
        try {
            c.ternary();
            // After a complete expression only whitespace may remain. For example, with a as a
            // variable, "a b" stops after a, and fail reports "b" at position 3.
            c.skip();
            if (c.pos < f.length()) {
                c.fail();
            }
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
        return "";
    }

    private static ResourceBundle bundle() {
        return ResourceBundle.getBundle("org/renvimex/datamodule/math/Bundle");
    }

    /**
     * Positions are 1-based offsets in the text after the "=" was removed. At the end of the text
     * the message is EQUATION-INCOMPLETE instead, as for "a +".
     */
    private void fail() {
        if (pos >= s.length()) {
            throw new IllegalArgumentException(bundle().getString("EQUATION-INCOMPLETE"));
        }
        throw new IllegalArgumentException(String.format(bundle().getString("EQUATION-UNEXPECTED"), s.substring(pos, pos + 1), pos + 1));
    }

    private void skip() {
        while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Skips whitespace before matching, so callers need not; when nothing matches, pos still moves
     * past that whitespace.
     */
    private boolean eat(String t) {
        skip();
        if (s.startsWith(t, pos)) {
            pos += t.length();
            return true;
        }
        return false;
    }

    private void expect(String t) {
        if (!eat(t)) {
            fail();
        }
    }

    /**
     * Right-recursive, so "a ? b : c ? d : e" nests in the else branch; a "?" without its ":"
     * fails in expect.
     */
    private void ternary() {
        binary();
        if (eat("?")) {
            ternary();
            expect(":");
            ternary();
        }
    }

    /**
     * Operands and operators alternate with no precedence, because only the syntax is checked; a
     * trailing operator fails in the following unary call.
     */
    private void binary() {
        unary();
        while (true) {
            skip();
            String op = null;
            for (String b : BINARY) {
                if (s.startsWith(b, pos)) {
                    op = b;
                    break;
                }
            }
            if (op == null) {
                return;
            }
            pos += op.length();
            unary();
        }
    }

    private void unary() {
        skip();
        // Prefix operators can repeat, as in "-!x", each one applying to the unary that follows.
        if (eat("-") || eat("+") || eat("!") || eat("~")) {
            unary();
            return;
        }
        if (eat("(")) {
            ternary();
            expect(")");
            return;
        }
        int start = pos;
        // Numbers start with a digit or ".". The pattern accepts hex such as 0x1F, decimals such
        // as 12, "3." and ".5", and an optional exponent as in 1.5e-3; a lone "." fails.
        if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:0x[0-9a-fA-F]+|\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?").matcher(s).region(pos, s.length());
            if (!m.lookingAt()) {
                fail();
            }
            pos = m.end();
            return;
        }
        // Names start with a letter, "_" or "$", since digits and "." were already taken as
        // numbers, and may contain ".", so a dotted name is checked as one variable.
        while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || "_$.".indexOf(s.charAt(pos)) >= 0)) {
            pos++;
        }
        if (pos == start) {
            fail();
        }
        String name = s.substring(start, pos);
        skip();
        // Matched case-insensitively, unlike function names.
        if (name.equalsIgnoreCase("adr")) {
            // the argument is a tag address, not an expression
            expect("(");
            // The address runs to the first ")" and must be non-blank and free of "(", so "adr()"
            // and "adr(f(x))" give EQUATION-BAD-ADR with the 1-based position of the name.
            int close = s.indexOf(')', pos);
            if (close < 0 || s.substring(pos, close).trim().isEmpty() || s.substring(pos, close).contains("(")) {
                throw new IllegalArgumentException(String.format(bundle().getString("EQUATION-BAD-ADR"), start + 1));
            }
            pos = close + 1;
        } else if (pos < s.length() && s.charAt(pos) == '(') {
            // A name counts as a call only when "(" follows it, whitespace allowed in between; the
            // lookup is case-sensitive, so "Max(" is unknown.
            if (!functions.containsKey(name)) {
                throw new IllegalArgumentException(String.format(bundle().getString("EQUATION-UNKNOWN-FUNCTION"), name));
            }
            pos++;
            // An empty argument list such as random() passes; otherwise comma-separated full
            // expressions are read without checking how many there are.
            if (!eat(")")) {
                do {
                    ternary();
                } while (eat(","));
                expect(")");
            }
        } else if (variables == null || !variables.contains(name)) {
            throw new IllegalArgumentException(String.format(bundle().getString("EQUATION-UNKNOWN-NAME"), name));
        }
    }
}
