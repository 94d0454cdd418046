package net.calvavio.sgf;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.calvavio.sgf.exception.IllegalSgfException;
import net.calvavio.sgf.property.IllegalPropertyException;
import net.calvavio.sgf.property.Property;
import net.calvavio.sgf.property.PropertyFactory;
import net.calvavio.sgf.property.value.PropValue;

/**
 * Reads FF[4] SGF text (Collection = GameTree { GameTree }, GameTree = "(" Sequence { GameTree }
 * ")", Node = ";" { Property }, Property = PropIdent PropValue { PropValue }) into a Collection
 * and hands it to the Sgf, which then runs the callbacks. Text before the first '(' is skipped.
 * Malformed text is reported to the Sgf's ExceptionHandler and leaves the Sgf as it was; a value
 * its property refuses is kept as a generic property and reported as a warning.
 */
public class SgfParser {

    private final Sgf sgf;

    private String text;
    private int pos;

    public SgfParser(final Sgf sgf) {
        this.sgf = sgf;
    }

    /** Reads the text, with validation, and runs the callback once the Sgf holds it. */
    public void parseString(final String text, final Runnable callback) {
        final List<Runnable> callbacks = new ArrayList<>();
        callbacks.add(callback);
        load(text, true, callbacks);
    }

    /** Reads the file in the charset (the platform default for null); null callbacks are skipped. */
    public void parseFile(final File file, final Charset charset, final boolean validate, final List<Runnable> callbacks)
            throws IOException {
        final byte[] bytes = Files.readAllBytes(file.toPath());
        load(new String(bytes, charset != null ? charset : Charset.defaultCharset()), validate, callbacks);
    }

    private void load(final String text, final boolean validate, final List<Runnable> callbacks) {
        final Collection collection;
        try {
            collection = parse(text);
        } catch (final IllegalSgfException e) {
            sgf.getExceptionHandler().handleError(e);
            return;
        }
        if (sgf.setCollectionValidated(collection, validate)) {
            for (final Runnable callback : callbacks) {
                if (callback != null) {
                    callback.run();
                }
            }
        }
    }

    /** Builds the collection from the whole text. */
    final Collection parse(final String sgfText) throws IllegalSgfException {
        text = sgfText;
        pos = text.indexOf('(');
        if (pos < 0) {
            throw new IllegalSgfException("No game tree found.");
        }
        final Collection collection = new Collection();
        while (pos < text.length()) {
            collection.addGameTree(parseGameTree());
            skipWhitespace();
            if (pos < text.length() && text.charAt(pos) != '(') {
                throw error("'(' expected");
            }
            sgf.fireLoadProgress((int) (100L * pos / text.length()));
        }
        return collection;
    }

    /** Reads "(" Sequence { GameTree } ")" starting at the '('. */
    private GameTree parseGameTree() throws IllegalSgfException {
        pos++; // '('
        skipWhitespace();
        if (pos >= text.length() || text.charAt(pos) != ';') {
            throw error("';' expected");
        }
        final GameTree tree = new GameTree();
        while (pos < text.length() && text.charAt(pos) == ';') {
            pos++;
            tree.addNode(parseNode());
        }
        while (pos < text.length() && text.charAt(pos) == '(') {
            tree.addGameTree(parseGameTree());
            skipWhitespace();
        }
        if (pos >= text.length() || text.charAt(pos) != ')') {
            throw error("')' expected");
        }
        pos++;
        // A lone variation does not branch: it continues the sequence.
        if (tree.getGameTreeCount() == 1) {
            tree.getGameTree(0).mergeWithParent();
        }
        return tree;
    }

    /** Reads the properties of a node, up to the next ';', '(' or ')'. */
    private Node parseNode() throws IllegalSgfException {
        final Node node = new Node();
        skipWhitespace();
        while (isIdentChar()) {
            final int start = pos;
            while (isIdentChar()) {
                pos++;
            }
            final String ident = text.substring(start, pos);
            skipWhitespace();
            final List<String> values = new ArrayList<>();
            while (pos < text.length() && text.charAt(pos) == '[') {
                values.add(Property.unescape(readValue()));
                skipWhitespace();
            }
            if (values.isEmpty()) {
                throw error("'[' expected after " + ident);
            }
            node.addProperty(createProperty(ident, values));
        }
        if (pos < text.length() && ";()".indexOf(text.charAt(pos)) < 0) {
            throw error("property identifier expected");
        }
        return node;
    }

    /** Reads "[...]" and returns the raw text between the brackets, escapes still in. */
    private String readValue() throws IllegalSgfException {
        final int start = ++pos;
        while (pos < text.length() && text.charAt(pos) != ']') {
            if (text.charAt(pos) == '\\') {
                pos++;
            }
            pos++;
        }
        if (pos >= text.length()) {
            pos = start - 1;
            throw error("unterminated value");
        }
        return text.substring(start, pos++);
    }

    private Property<? extends PropValue> createProperty(final String ident, final List<String> values) {
        final PropertyFactory factory = PropertyFactory.getInstance();
        try {
            final Property<? extends PropValue> property = factory.create(ident, values.get(0));
            for (int i = 1; i < values.size(); i++) {
                property.addText(values.get(i));
            }
            return property;
        } catch (final IllegalPropertyException e) {
            sgf.getExceptionHandler().handleWarning(e);
            return factory.createWithError(ident, String.join("][", values), e);
        }
    }

    private boolean isIdentChar() {
        return pos < text.length() && text.charAt(pos) >= 'A' && text.charAt(pos) <= 'Z';
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private IllegalSgfException error(final String message) {
        final int line = (int) text.substring(0, Math.min(pos, text.length())).chars().filter(c -> c == '\n').count() + 1;
        return new IllegalSgfException("Malformed SGF at line " + line + ", offset " + pos + ": " + message);
    }
}
