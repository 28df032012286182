/*
 * Turns a LaTeX-style math string into a tree of Box objects, sized from Android Paint text
 * metrics. A single cursor, pos, walks the source. parseRow gathers atoms from parseAtom and hands
 * each one to parseScripts so that ^, _ and primes attach to it. Commands branch out in
 * parseCommand. Arguments are cut out as substrings and parsed by fresh Parser instances with
 * scaled paints, so nested parsers never share or move this parser's cursor. Environments take
 * everything up to their \end marker and split it into rows and cells outside braces.
 */
package com.calverex.smart.ai.markdown.plugin.latx.katex;

import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.calverex.smart.ai.markdown.plugin.latx.katex.box.Box;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.BraceAccentBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.CasesBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.EmptyBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.FractionBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.HatAccentBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.LimitsScriptBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.MatrixBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.OverlineBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.RowBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.ScriptBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.SpaceBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.SqrtBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.TextBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.VectorAccentBox;
import com.calverex.smart.ai.markdown.plugin.latx.katex.box.XArrowBox;

import java.util.ArrayList;
import java.util.List;

class Parser {
    /**
     * The full expression text. It is never modified; only pos moves through it.
     */
    public final String source;
    public final MathPaints paints;
    /**
     * Base text paint taken from paints once, in the constructor. Every space width, script size
     * and plain box in this parser is derived from its text size.
     */
    public final Paint paint;
    /**
     * Read cursor into source, shared by every method of this instance. parse does not reset it,
     * so a second call on the same instance starts at the end and returns an EmptyBox.
     */
    public int pos;

    public Parser(@NonNull String source, @NonNull MathPaints paints) {
        this.source = source;
        this.paints = paints;
        this.paint = paints.textPaint();
    }

    /**
     * Maps a command name without its backslash to the string that is drawn. Several names share
     * one result, for example le and leq. Operator names such as sin or lim map to their own
     * spelling. Any unknown name falls through to default and is returned unchanged, so "\foo" is
     * drawn as "foo".
     */
    @NonNull
    public static String symbolFor(@NonNull String command) {
        switch (command) {
            case "alpha":
                return "\u03b1";
            case "beta":
                return "\u03b2";
            case "gamma":
                return "\u03b3";
            case "Gamma":
                return "\u0393";
            case "delta":
                return "\u03b4";
            case "Delta":
                return "\u0394";
            case "epsilon":
            case "varepsilon":
                return "\u03b5";
            case "zeta":
                return "\u03b6";
            case "eta":
                return "\u03b7";
            case "theta":
                return "\u03b8";
            case "Theta":
                return "\u0398";
            case "vartheta":
                return "\u03d1";
            case "iota":
                return "\u03b9";
            case "kappa":
                return "\u03ba";
            case "lambda":
                return "\u03bb";
            case "Lambda":
                return "\u039b";
            case "mu":
                return "\u03bc";
            case "nu":
                return "\u03bd";
            case "xi":
                return "\u03be";
            case "Xi":
                return "\u039e";
            case "pi":
                return "\u03c0";
            case "Pi":
                return "\u03a0";
            case "varpi":
                return "\u03d6";
            case "rho":
                return "\u03c1";
            case "varrho":
                return "\u03f1";
            case "sigma":
                return "\u03c3";
            case "Sigma":
                return "\u03a3";
            case "varsigma":
                return "\u03c2";
            case "tau":
                return "\u03c4";
            case "upsilon":
                return "\u03c5";
            case "Upsilon":
                return "\u03a5";
            case "phi":
                return "\u03c6";
            case "varphi":
                return "\u03d5";
            case "Phi":
                return "\u03a6";
            case "chi":
                return "\u03c7";
            case "psi":
                return "\u03c8";
            case "Psi":
                return "\u03a8";
            case "omega":
                return "\u03c9";
            case "Omega":
                return "\u03a9";
            case "infty":
                return "\u221e";
            case "sum":
                return "\u2211";
            case "prod":
                return "\u220f";
            case "int":
            case "smallint":
                return "\u222b";
            case "iint":
                return "\u222c";
            case "iiint":
                return "\u222d";
            case "oint":
                return "\u222e";
            case "oiint":
                return "\u222f";
            case "oiiint":
                return "\u2230";
            case "pm":
                return "\u00b1";
            case "mp":
                return "\u2213";
            case "times":
                return "\u00d7";
            case "cdot":
                return "\u00b7";
            case "div":
                return "\u00f7";
            case "leq":
            case "le":
                return "\u2264";
            case "leqslant":
                return "\u2a7d";
            case "geq":
            case "ge":
                return "\u2265";
            case "geqslant":
                return "\u2a7e";
            case "neq":
            case "ne":
                return "\u2260";
            case "leqq":
                return "\u2266";
            case "geqq":
                return "\u2267";
            case "approx":
                return "\u2248";
            case "equiv":
                return "\u2261";
            case "sim":
                return "\u223c";
            case "simeq":
                return "\u2243";
            case "cong":
                return "\u2245";
            case "doteq":
                return "\u2250";
            case "propto":
                return "\u221d";
            case "ll":
                return "\u226a";
            case "gg":
                return "\u226b";
            case "subset":
                return "\u2282";
            case "supset":
                return "\u2283";
            case "subseteq":
                return "\u2286";
            case "supseteq":
                return "\u2287";
            case "subsetneq":
                return "\u228a";
            case "supsetneq":
                return "\u228b";
            case "cup":
                return "\u222a";
            case "cap":
                return "\u2229";
            case "in":
                return "\u2208";
            case "notin":
                return "\u2209";
            case "ni":
            case "owns":
                return "\u220b";
            case "emptyset":
            case "varnothing":
                return "\u2205";
            case "square":
                return "\u25a1";
            case "angle":
                return "\u2220";
            case "triangle":
                return "\u25b3";
            case "triangledown":
                return "\u25bd";
            case "nabla":
                return "\u2207";
            case "partial":
                return "\u2202";
            case "forall":
                return "\u2200";
            case "exists":
                return "\u2203";
            case "neg":
                return "\u00ac";
            case "land":
                return "\u2227";
            case "lor":
                return "\u2228";
            case "to":
            case "rightarrow":
                return "\u2192";
            case "leftarrow":
                return "\u2190";
            case "leftrightarrow":
                return "\u2194";
            case "Rightarrow":
                return "\u21d2";
            case "Leftarrow":
                return "\u21d0";
            case "Leftrightarrow":
                return "\u21d4";
            case "uparrow":
                return "\u2191";
            case "downarrow":
                return "\u2193";
            case "mapsto":
                return "\u21a6";
            case "longrightarrow":
                return "\u27f6";
            case "longleftarrow":
                return "\u27f5";
            case "longleftrightarrow":
                return "\u27f7";
            case "dots":
            case "ldots":
                return "\u2026";
            case "cdots":
                return "\u22ef";
            case "vdots":
                return "\u22ee";
            case "ddots":
                return "\u22f1";
            case "langle":
                return "\u27e8";
            case "rangle":
                return "\u27e9";
            // lbrace and rbrace give literal brace characters, because a brace in the source
            // itself would open or close a group.
            case "lbrace":
                return "{";
            case "rbrace":
                return "}";
            case "setminus":
                return "\u2216";
            case "backslash":
                return "\\";
            case "parallel":
                return "\u2225";
            case "nparallel":
                return "\u2226";
            case "mid":
                return "\u2223";
            case "nmid":
                return "\u2224";
            case "sin":
                return "sin";
            case "cos":
                return "cos";
            case "tan":
                return "tan";
            case "cot":
                return "cot";
            case "sec":
                return "sec";
            case "csc":
                return "csc";
            case "arcsin":
                return "arcsin";
            case "arccos":
                return "arccos";
            case "arctan":
                return "arctan";
            case "sinh":
                return "sinh";
            case "cosh":
                return "cosh";
            case "tanh":
                return "tanh";
            case "ln":
                return "ln";
            case "log":
                return "log";
            case "exp":
                return "exp";
            case "lim":
                return "lim";
            case "max":
                return "max";
            case "min":
                return "min";
            case "sup":
                return "sup";
            case "inf":
                return "inf";
            case "det":
                return "det";
            case "dim":
                return "dim";
            case "ker":
                return "ker";
            case "gcd":
                return "gcd";
            case "mod":
                return "mod";
            case "Re":
                return "\u211c";
            case "Im":
                return "\u2111";
            case "wp":
                return "\u2118";
            case "aleph":
                return "\u2135";
            case "beth":
                return "\u2136";
            case "gimel":
                return "\u2137";
            case "daleth":
                return "\u2138";
            case "hbar":
            case "hslash":
                return "\u210f";
            case "ell":
                return "\u2113";
            case "because":
                return "\u2235";
            case "therefore":
                return "\u2234";
            case "circ":
                return "\u2218";
            case "star":
                return "\u22c6";
            case "oplus":
                return "\u2295";
            case "otimes":
                return "\u2297";
            case "odot":
                return "\u2299";
            case "ast":
                return "\u2217";
            case "diamond":
            case "lozenge":
                return "\u25c7";
            case "top":
                return "\u22a4";
            case "bot":
                return "\u22a5";
            case "prec":
                return "\u227a";
            case "succ":
                return "\u227b";
            case "preceq":
                return "\u227c";
            case "succeq":
                return "\u227d";
            case "coprod":
                return "\u2210";
            default:
                return command;
        }
    }

    /**
     * Size words that only scale a delimiter. parseCommand reacts by reading just the delimiter
     * that follows, through parseSymbol, and the size word itself produces no box.
     */
    public final boolean isBigDelimiter(@NonNull String command) {
        switch (command) {
            case "big":
            case "Big":
            case "bigg":
            case "Bigg":
            case "bigl":
            case "Bigl":
            case "bigm":
            case "Bigm":
            case "bigr":
            case "Bigr":
            case "biggl":
            case "biggm":
            case "biggr":
            case "Biggl":
            case "Biggm":
            case "Biggr":
                return true;
            default:
                return false;
        }
    }

    /**
     * Top-level entry point. The stop character '\0' means the row never stops early and runs to
     * the end of source.
     */
    @NonNull
    public Box parse() {
        return parseRow('\0');
    }

    /**
     * Collects atoms until the end of source or, when stopChar is nonzero, until stopChar, an '&'
     * or a "\\" row break. Those markers are left unconsumed for the caller. With stopChar '\0',
     * none of the three stop the row, so at the top level '&' is read as an ordinary character and
     * "\\" reaches parseCommand.
     */
    @NonNull
    public final Box parseRow(char stopChar) {
        List<Box> boxes = new ArrayList<>();
        while (pos < source.length()) {
            char ch = source.charAt(pos);
            if (stopChar != 0 && ch == stopChar) break;
            if (stopChar != 0 && ch == '&') break;
            if (stopChar != 0 && ch == '\\' && startsWithAt("\\\\")) break;
            // Each whitespace character becomes its own space box about 0.16 of the text size
            // wide, so two spaces give two boxes.
            if (Character.isWhitespace(ch)) {
                pos++;
                addSpace(boxes, paint.getTextSize() * 0.16f);
                continue;
            }
            Box atom = parseAtom();
            if (atom == null) {
                // An unmatched closing brace yields no atom; step over it.
                pos++;
                continue;
            }
            // Scripts bind to the atom just parsed, before the next atom is read, so in "ab^2"
            // only b carries the superscript.
            atom = parseScripts(atom);
            boxes.add(atom);
        }
        // An empty row gives an EmptyBox rather than a RowBox with no children. An empty source
        // string ends up here too.
        if (boxes.isEmpty()) return new EmptyBox();
        return new RowBox(boxes);
    }

    /**
     * Reads one atom and advances pos past it. It returns null only at the end of input or at a
     * '}', and in the '}' case it leaves pos on the brace.
     */
    public final Box parseAtom() {
        if (pos >= source.length()) return null;
        char ch = source.charAt(pos);
        // A braced group is parsed by this same parser with the same paints, so pos moves through
        // it directly. consume does nothing if the group is unclosed and the input ran out.
        if (ch == '{') {
            pos++;
            Box group = parseRow('}');
            consume('}');
            return group;
        }
        if (ch == '}') {
            return null;
        }
        if (ch == '\\') {
            return parseCommand();
        }
        // A script sign reaches here only when nothing precedes it in the row, as in "^2" or after
        // a space in "a ^2". It is then drawn literally, and the following "2" becomes an ordinary
        // atom.
        if (ch == '^' || ch == '_') {
            pos++;
            return new TextBox(String.valueOf(ch), paint);
        }
        // Plain characters get a paint chosen per character by paints.paintForChar.
        pos++;
        Paint charPaint = paints.paintForChar(ch);
        return new TextBox(String.valueOf(ch), charPaint);
    }

    /**
     * Entered with pos on a backslash. A non-letter after it forms a one-character command.
     * Otherwise the command name is the longest run of letters, so "\alpha2" reads "alpha" and
     * leaves "2" for the row.
     */
    @NonNull
    public final Box parseCommand() {
        pos++;
        // A backslash at the very end of the input is drawn as itself.
        if (pos >= source.length()) return new TextBox("\\", paint);
        if (!Character.isLetter(source.charAt(pos))) {
            char sym = source.charAt(pos++);
            if (sym == '\\') return new TextBox(" ", paint);
            // The spacing commands scale with text size. At size 36, "\," gives 6, "\:" gives 8
            // and "\;" gives 10, while "\!" gives a zero-width box. Any other escaped character,
            // such as "\{", is drawn as that character.
            if (sym == ',') return new SpaceBox(paint.getTextSize() * 0.16666667f);
            if (sym == ':') return new SpaceBox(paint.getTextSize() * 0.22222222f);
            if (sym == ';') return new SpaceBox(paint.getTextSize() * 0.2777778f);
            if (sym == '!') return new SpaceBox(0f);
            Paint charPaint = paints.paintForChar(sym);
            return new TextBox(String.valueOf(sym), charPaint);
        }
        int start = pos;
        while (pos < source.length() && Character.isLetter(source.charAt(pos))) {
            pos++;
        }
        String command = source.substring(start, pos);

        // readBracedArg returns an empty name if no brace follows. parseEnvironment then searches
        // for "\end{}".
        if ("begin".equals(command)) {
            return parseEnvironment(readBracedArg());
        }
        // Numerator and denominator are read in that order. Each is parsed by its own parser using
        // paints scaled by 0.86, while the FractionBox itself receives the full-size paint.
        if ("frac".equals(command) || "dfrac".equals(command)) {
            return new FractionBox(parseGroupArg(scaledPaints(0.86f)), parseGroupArg(scaledPaints(0.86f)), paint);
        }
        // The optional [index] must be read before the radicand because it comes first in the
        // source. With an index, the result is a row: an index placed as a superscript on an
        // EmptyBox, then the root.
        if ("sqrt".equals(command)) {
            Box index = parseOptionalArg(scaledPaints(0.62f));
            Box root = new SqrtBox(parseGroupArg(scaledPaints(0.9f)), paint);
            if (index == null) return root;
            List<Box> parts = new ArrayList<>(2);
            parts.add(new ScriptBox(new EmptyBox(), index, null, paint.getTextSize()));
            parts.add(root);
            return new RowBox(parts);
        }
        if ("bar".equals(command) || "overline".equals(command)) {
            return new OverlineBox(parseGroupArg(paints), paint);
        }
        if ("overbrace".equals(command)) {
            return new BraceAccentBox(parseGroupArg(paints), paint, true);
        }
        if ("underbrace".equals(command)) {
            return new BraceAccentBox(parseGroupArg(paints), paint, false);
        }
        if ("vec".equals(command)) {
            return new VectorAccentBox(parseGroupArg(paints), paint);
        }
        if ("hat".equals(command) || "widehat".equals(command)) {
            return new HatAccentBox(parseGroupArg(paints), paint);
        }
        if ("xrightarrow".equals(command)) {
            return parseXArrow(XArrowBox.Direction.RIGHT);
        }
        if ("xleftarrow".equals(command)) {
            return parseXArrow(XArrowBox.Direction.LEFT);
        }
        if ("xleftrightarrow".equals(command)) {
            return parseXArrow(XArrowBox.Direction.BOTH);
        }
        // The font-style commands return their argument parsed with another paint set and add no
        // wrapper box of their own.
        if ("mathrm".equals(command)) {
            return parseGroupArg(paints.roman());
        }
        if ("mathit".equals(command)) {
            return parseGroupArg(paints.italic());
        }
        if ("mathbf".equals(command) || "boldsymbol".equals(command) || "bm".equals(command)) {
            return parseGroupArg(paints.bold());
        }
        if ("text".equals(command) || "textrm".equals(command)) {
            return parseGroupArg(paints.plainText());
        }
        if (isBigDelimiter(command)) {
            return parseSymbol();
        }
        if ("quad".equals(command)) {
            return new SpaceBox(paint.getTextSize());
        }
        if ("qquad".equals(command)) {
            return new SpaceBox(paint.getTextSize() * 2f);
        }
        // \left and \right are handled like the size words. Only the delimiter symbol that follows
        // is produced, with no link between the pair.
        if ("left".equals(command) || "right".equals(command)) {
            return parseSymbol();
        }

        // Fallback for every other command. The drawn string comes from symbolFor and the paint
        // from paints.paintForCommand, both keyed by the bare name.
        String symbol = symbolFor(command);
        Paint symbolPaint = paints.paintForCommand(command);
        return new TextBox(symbol, symbolPaint);
    }

    /**
     * The optional argument is read first, so the source form is "\xrightarrow[below]{above}". The
     * text below is scaled by 0.62 and the text above by 0.68. below is null when no bracket is
     * present.
     */
    @NonNull
    public final Box parseXArrow(@NonNull XArrowBox.Direction direction) {
        Box below = parseOptionalArg(scaledPaints(0.62f));
        Box above = parseGroupArg(scaledPaints(0.68f));
        return new XArrowBox(above, below, paint, direction);
    }

    /**
     * Returns null when the next non-space character is not '['. Leading whitespace is consumed in
     * either case. On '[', the bracket text up to its matching ']' is parsed separately with
     * argPaints.
     */
    public final Box parseOptionalArg(@NonNull MathPaints argPaints) {
        skipWhitespace();
        if (pos < source.length() && source.charAt(pos) == '[') {
            pos++;
            String arg = readBracketContent();
            return new Parser(arg, argPaints).parse();
        }
        return null;
    }

    /**
     * Without a brace, the argument is a single token, so "\frac12" gives numerator "1" and
     * denominator "2". At the end of input the token is empty, and the result is an EmptyBox.
     */
    @NonNull
    public final Box parseGroupArg(@NonNull MathPaints argPaints) {
        skipWhitespace();
        if (pos < source.length() && source.charAt(pos) == '{') {
            pos++;
            String arg = readBraceContent();
            return new Parser(arg, argPaints).parse();
        }
        String token = readToken();
        return new Parser(token, argPaints).parse();
    }

    /**
     * Consumes any run of ^, _ and ' after base. Superscripts and primes collect, in order, into
     * one superscript row through appendScript. Each _ replaces the earlier subscript, so "x_1_2"
     * keeps only "2". For "f''^2" the superscript is a row of two primes followed by "2".
     */
    @NonNull
    public final Box parseScripts(@NonNull Box base) {
        MathPaints scriptPaints = scaledPaints(0.62f);
        Box sup = null;
        Box sub = null;
        while (pos < source.length()) {
            char ch = source.charAt(pos);
            if (ch == '^' || ch == '_' || ch == '\'') {
                if (ch == '\'') {
                    pos++;
                    sup = appendScript(sup, new TextBox("\u2032", scriptPaints.textPaint()));
                } else {
                    pos++;
                    Box arg = parseScriptArg();
                    if (ch == '^') {
                        sup = appendScript(sup, arg);
                    } else {
                        sub = arg;
                    }
                }
            } else {
                break;
            }
        }
        // Without any script the base is returned as is, not wrapped.
        if (sup == null && sub == null) return base;
        // Bases that isLimitOperator accepts get a LimitsScriptBox; every other base gets an
        // ordinary ScriptBox. Both are measured from the unscaled text size.
        if (isLimitOperator(base)) {
            return new LimitsScriptBox(base, sup, sub, paint.getTextSize());
        }
        return new ScriptBox(base, sup, sub, paint.getTextSize());
    }

    /** A script that follows another on the same side stands after it, in one row. */
    private static Box appendScript(Box script, Box next) {
        if (script == null) {
            return next;
        }
        List<Box> pair = new ArrayList<>(2);
        pair.add(script);
        pair.add(next);
        return new RowBox(pair);
    }

    /**
     * Only brace accents and a TextBox whose text is exactly "lim" qualify. The typed letters
     * "lim" are three separate TextBoxes, so only "\lim" matches.
     */
    public final boolean isLimitOperator(@NonNull Box base) {
        if (base instanceof BraceAccentBox) {
            return true;
        }
        if (!(base instanceof TextBox)) {
            return false;
        }
        String text = ((TextBox) base).getText();
        return "lim".equals(text);
    }

    /**
     * Unlike parseGroupArg, whitespace is not skipped, so the argument starts on the character
     * right after the script sign. A braced argument is parsed whole; otherwise a single token is
     * used, scaled by 0.62.
     */
    @NonNull
    public final Box parseScriptArg() {
        MathPaints scriptPaints = scaledPaints(0.62f);
        if (pos < source.length() && source.charAt(pos) == '{') {
            pos++;
            String arg = readBraceContent();
            return new Parser(arg, scriptPaints).parse();
        }
        String token = readToken();
        return new Parser(token, scriptPaints).parse();
    }

    /**
     * Advances past ch only when it is the current character. Otherwise pos is left unchanged and
     * false is returned.
     */
    public final boolean consume(char ch) {
        if (pos < source.length() && source.charAt(pos) == ch) {
            pos++;
            return true;
        }
        return false;
    }

    public final boolean startsWithAt(@NonNull String text) {
        return source.startsWith(text, pos);
    }

    public final void skipWhitespace() {
        while (pos < source.length() && Character.isWhitespace(source.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Returns the text inside the next braces, or "" without moving past anything other than
     * whitespace when no '{' follows.
     */
    @NonNull
    public final String readBracedArg() {
        skipWhitespace();
        if (pos < source.length() && source.charAt(pos) == '{') {
            pos++;
            return readBraceContent();
        }
        return "";
    }

    /**
     * A backslash followed by letters forms one token, as in "\alpha". Any other character is a
     * one-character token, and a backslash followed by a non-letter yields just "\". At the end of
     * input the token is "".
     */
    @NonNull
    public final String readToken() {
        if (pos >= source.length()) return "";
        int start = pos;
        char ch = source.charAt(pos);
        if (ch == '\\') {
            pos++;
            while (pos < source.length() && Character.isLetter(source.charAt(pos))) {
                pos++;
            }
            return source.substring(start, pos);
        }
        pos++;
        return source.substring(start, pos);
    }

    /**
     * Expects pos just past an opening '{'. It returns the text before the matching '}' and leaves
     * pos after it. For "a{b}c}d" it returns "a{b}c" and stops at "d".
     */
    @NonNull
    public final String readBraceContent() {
        int depth = 1;
        int start = pos;
        while (pos < source.length()) {
            char ch = source.charAt(pos);
            if (ch == '{') {
                depth++;
            } else if (ch == '}') {
                depth--;
                if (depth == 0) {
                    String content = source.substring(start, pos);
                    pos++;
                    return content;
                }
            }
            pos++;
        }
        // If the brace is never closed, the rest of the source is the content and pos ends at the
        // end.
        return source.substring(start);
    }

    // Reads up to the matching ']', ignoring brackets nested inside braces.
    @NonNull
    public final String readBracketContent() {
        int depth = 1;
        int groupDepth = 0;
        int start = pos;
        while (pos < source.length()) {
            char ch = source.charAt(pos);
            if (ch == '{') {
                groupDepth++;
            } else if (ch == '}') {
                // Clamping at zero keeps a stray '}' from making later brackets look nested in a
                // group. For example, "{]}]" yields "{]}".
                groupDepth = Math.max(0, groupDepth - 1);
            } else if (ch == '[' && groupDepth == 0) {
                depth++;
            } else if (ch == ']' && groupDepth == 0) {
                depth--;
                if (depth == 0) {
                    String content = source.substring(start, pos);
                    pos++;
                    return content;
                }
            }
            pos++;
        }
        // An unclosed bracket takes the rest of the source as its content.
        return source.substring(start);
    }

    /**
     * The scale factor goes straight to MathPaints.scaled. Every scaled argument in this parser is
     * built through here.
     */
    @NonNull
    public final MathPaints scaledPaints(float scale) {
        return paints.scaled(scale);
    }

    /**
     * Whitespace is drawn as a text run of spaces in the base paint rather than as a SpaceBox.
     */
    public final void addSpace(@NonNull List<Box> boxes, float width) {
        boxes.add(new TextBox(spaceString(width), paint));
    }

    // Builds a run of space characters roughly as wide as the given width.
    @NonNull
    public final String spaceString(float width) {
        // Rounds width over the width of one space to the nearest count, with at least 1. At width
        // 6.4 with a space 10 wide, 0.64 + 0.5 gives 1. The 1f floor prevents division by zero
        // when a space measures 0.
        int count = Math.max(1, (int) ((width / Math.max(1f, paint.measureText(" "))) + 0.5f));
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            builder.append(' ');
        }
        return builder.toString();
    }

    /**
     * Entered with pos just past "\begin{name}". The body runs to the first "\end{name}" after
     * pos, so an inner environment of the same name ends the outer one early. Without an end
     * marker the body runs to the end of the input.
     */
    @NonNull
    public final Box parseEnvironment(@NonNull String name) {
        String endToken = "\\end{" + name + "}";
        int end = source.indexOf(endToken, pos);
        String body;
        if (end >= 0) {
            body = source.substring(pos, end);
            pos = end + endToken.length();
        } else {
            body = source.substring(pos);
            pos = source.length();
        }
        // Only the names pmatrix, aligned and cases change the result. Any other name, including
        // an unknown one, builds a plain MatrixBox with both flags false.
        boolean pmatrix = "pmatrix".equals(name);
        boolean aligned = "aligned".equals(name);
        boolean cases = "cases".equals(name);
        List<List<Box>> rows = new ArrayList<>();
        // Rows split on "\\" and cells split on "&", in both cases only outside braces. Each
        // trimmed cell is parsed at full size. "a&b\\c" gives rows [a, b] and [c]. An empty body
        // still gives one row holding one EmptyBox.
        for (String rowSource : splitOutsideBraces(body, "\\\\")) {
            List<Box> row = new ArrayList<>();
            for (String cell : splitOutsideBraces(rowSource, "&")) {
                row.add(new Parser(cell.trim(), paints).parse());
            }
            rows.add(row);
        }
        if (cases) {
            return new CasesBox(rows, paint);
        }
        return new MatrixBox(rows, paint, pmatrix, aligned);
    }

    /**
     * Reads exactly one delimiter after a size word, \left or \right. A '.' in either form, bare
     * or after a backslash, gives an EmptyBox. A backslash with letters goes through symbolFor,
     * and a backslash with another character, such as "\{", draws that character. At the end of
     * input it returns an EmptyBox.
     */
    @NonNull
    public final Box parseSymbol() {
        skipWhitespace();
        if (pos >= source.length()) return new EmptyBox();
        char ch = source.charAt(pos);
        if (ch == '\\') {
            pos++;
            if (pos >= source.length()) return new EmptyBox();
            if (Character.isLetter(source.charAt(pos))) {
                int s = pos;
                while (pos < source.length() && Character.isLetter(source.charAt(pos))) pos++;
                String name = source.substring(s, pos);
                String symbol = symbolFor(name);
                if (".".equals(symbol)) return new EmptyBox();
                return new TextBox(symbol, paints.paintForCommand(name));
            } else {
                char sym = source.charAt(pos++);
                if (sym == '.') return new EmptyBox();
                return new TextBox(String.valueOf(sym), paints.paintForChar(sym));
            }
        }
        pos++;
        if (ch == '.') return new EmptyBox();
        return new TextBox(String.valueOf(ch), paints.paintForChar(ch));
    }

    /**
     * Splits text at each delimiter found at brace depth zero and drops the delimiters.
     * "a&{b&c}&d" on "&" gives a, {b&c} and d. Adjacent delimiters produce empty parts.
     */
    @NonNull
    public final List<String> splitOutsideBraces(@NonNull String text, @NonNull String delimiter) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '{') depth++;
            else if (ch == '}') depth = Math.max(0, depth - 1);
            if (depth == 0 && text.startsWith(delimiter, i)) {
                parts.add(text.substring(start, i));
                // Skipping the rest of the delimiter keeps a two-character "\\" from being matched
                // again at its second backslash.
                i += delimiter.length() - 1;
                start = i + 1;
            }
        }
        // The tail after the last delimiter is always added, so the result is never empty; ""
        // gives a single empty part.
        parts.add(text.substring(start));
        return parts;
    }
}
