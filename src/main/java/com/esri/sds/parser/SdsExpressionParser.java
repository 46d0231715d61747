/*
 * Translates a text filter expression into an Elasticsearch query by listening to an ANTLR parse
 * tree and building one QueryBuilder per node, bottom-up. The walker calls each exit method only
 * after the node's children have been visited, so a parent can read its operands' builders from
 * the shared node-to-builder map. Comparison, pattern, IS, IN and BETWEEN nodes turn a field and a
 * literal into term, regexp, range, exists or missing queries, while AND/OR nodes and brackets
 * combine or pass on those results. A node that gets no builder makes every enclosing AND/OR node
 * also get none, so parse() can return null.
 */
package com.esri.sds.parser;

import com.esri.sds.antlr.ExprBaseListener;
import com.esri.sds.antlr.ExprLexer;
import com.esri.sds.antlr.ExprParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeProperty;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.FilterBuilders;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * Listener instance whose map and field prefix are shared by all exit callbacks during one or more
 * walks; parse() is the entry point.
 */
public class SdsExpressionParser extends ExprBaseListener {
    
    /**
     * Six compiled patterns used together: isTemporal accepts a literal if any of them fully
     * matches its upper-cased text, and parseTemporal picks a date format by which pattern
     * matches.
     */
    private static final Pattern temporalPattern1;
    private static final Pattern temporalPattern2;
    private static final Pattern temporalPattern3;
    private static final Pattern temporalPattern4;
    private static final Pattern temporalPattern5;
    private static final Pattern temporalPattern6;
    /**
     * Builder produced for each visited node, keyed by node; nodes that were rejected or never
     * handled have no entry, and get() returns null for them. It is never cleared, so entries from
     * earlier parse() calls stay in it.
     */
    ParseTreeProperty<QueryBuilder> nodeValues = new ParseTreeProperty<QueryBuilder>();
    /**
     * Prepended to field names in the term, range, exists/missing, terms-filter and general regexp
     * queries; the case-specific regexp branches in exitLIKE_EXPR build their field name without
     * it.
     */
    String fieldPrefix = null;
    public static int guard;
    /**
     * Table of decoded constants read by fixed index throughout the class, e.g. keyword and
     * operator texts, date formats and time zone ids; each index must keep meaning the same entry.
     */
    private static final String[] STRINGS;

    static {
        // Filled once at class load; every entry goes through decode, so the indexes used
        // elsewhere depend on the order of this array.
        STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("")
        };
        // Compiled from decoded text at class load; an invalid pattern would throw here and fail
        // class initialization.
        temporalPattern1 = Pattern.compile(decode(""));
        temporalPattern2 = Pattern.compile(decode(""));
        temporalPattern3 = Pattern.compile(decode(""));
        temporalPattern4 = Pattern.compile(decode(""));
        temporalPattern5 = Pattern.compile(decode(""));
        temporalPattern6 = Pattern.compile(decode(""));
    }

    // XOR-decodes a stored string with a repeating five-value key
    private static String decode(String s) {
        // Works per character, so the result has the same length as the input; since XOR with the
        // same key undoes itself, applying decode twice returns the original text.
        char[] cs = s.toCharArray();
        for (int k = 0; k < cs.length; k++) {
            int key;
            switch (k % 5) {
            case 0:
                key = 92;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 37;
                break;
            case 3:
                key = 17;
                break;
            default:
                key = 31;
                break;
            }
            cs[k] = (char) (cs[k] ^ key);
        }
        // Interning lets equal decoded constants share one String instance.
        return new String(cs).intern();
    }

    /**
     * Stores a node's builder; passing null records a rejection, which getValue reports just like
     * a node that was never set.
     */
    public void setValue(ParseTree node, QueryBuilder value) {
        nodeValues.put(node, value);
    }

    /**
     * Returns null both for rejected nodes and for node kinds this listener does not handle.
     */
    public QueryBuilder getValue(ParseTree node) {
        return nodeValues.get(node);
    }

    /**
     * No prefix, so field names are used as written in the expression.
     */
    public SdsExpressionParser() {
        fieldPrefix = "";
    }
    
    /**
     * A null or empty type name gives an empty prefix; otherwise the prefix is built from the type
     * name and prepended to field names.
     */
    public SdsExpressionParser(String typeName) {
        fieldPrefix = (typeName != null && !typeName.isEmpty()) ? (typeName + "") : "";  
    }
    
    /**
     * Conjunction of the two operands as must clauses, so a document must match both.
     */
    @Override
    public void exitAND_EXPR(ExprParser.AND_EXPRContext ctx) {
        BoolQueryBuilder bool = QueryBuilders.boolQuery();
        
        List<ExprParser.ExprContext> list = ctx.expr();
        
        // Children were exited before this node, so their builders are already in the map.
        QueryBuilder left = this.getValue(list.get(0)); //the first expr
        // If either operand has no builder the node is left unset, so one rejected operand drops
        // the whole conjunction and, in turn, every enclosing AND/OR.
        if (left == null)
            return;
        else
            bool.must(left);     
        
        
        QueryBuilder right = this.getValue(list.get(1)); //the second expr
        if (right == null)
            return;
        else 
            bool.must(right);

        // Only reached when both operands produced a builder.
        setValue(ctx, bool);      
    }
    
    /**
     * Disjunction of two operands as should clauses of a bool query with no must clause, so a
     * match on either operand is enough.
     */
    @Override
    public void exitOR_EXPR(ExprParser.OR_EXPRContext ctx) {        
        BoolQueryBuilder bool = QueryBuilders.boolQuery();
        
        List<ExprParser.ExprContext> list = ctx.expr();
        
        QueryBuilder left = getValue(list.get(0)); 
        if (left == null)
            return;
        else
            bool.should(left);
        
        
        QueryBuilder right = getValue(list.get(1)); 
        if (right == null)
            return;
        else 
            bool.should(right);

        // Like AND, the node is set only when both operands have builders; a single rejected
        // operand leaves the OR node with no value.
        setValue(ctx, bool);
    }
    
    /**
     * Handles three operator kinds, chosen by the text of the operator token at child index 1: an
     * equality-like comparison, an inequality-like comparison and a quoted-pattern match.
     */
    @Override
    public void exitLIKE_EXPR(ExprParser.LIKE_EXPRContext ctx) {

        // Children are expected as operand, operator token, operand.
        List<ParseTree> list = ctx.children;
         
        //=============================================================//
        if (((TerminalNodeImpl)list.get(1)).getSymbol().getText().equals("") && list.get(1) instanceof TerminalNodeImpl) { 
            
            // Equality-like operator: both literals give a constant result, otherwise a
            // single-value terms query on the field.
            ParseTree left = list.get(0);
            ParseTree right = list.get(2);

            // Two literals are compared as trimmed text, e.g. 'a' against 'a' matches every
            // document, while 'a' against 'b' gives a bool whose only clause excludes all
            // documents, so it matches none.
            if (left instanceof ExprParser.LIT_EXPRContext && right instanceof ExprParser.LIT_EXPRContext) {
                String fstLeft = left.getText().trim();
                String sndRight = right.getText().trim();
                if (fstLeft.equals(sndRight))
                    setValue(ctx, QueryBuilders.matchAllQuery());
                else
                    setValue(ctx, QueryBuilders.boolQuery().must(QueryBuilders.boolQuery().mustNot(QueryBuilders.matchAllQuery())));
                return;
            }
        
            // Whichever side is a literal supplies the value and the other side is the field; if
            // neither side is a literal, the left side is taken as the field.
            String fld, val;
            if (left instanceof ExprParser.LIT_EXPRContext) {
                fld = right.getText();
                val = left.getText();
            } else {
                fld = left.getText();
                val = right.getText();
            }

            // A field text containing any of these five substrings marks the node as rejected,
            // which also empties every enclosing AND/OR.
            if (fld.contains("") || fld.contains("") || fld.contains("") 
                    || fld.contains("") || fld.contains("")) {
                setValue(ctx, null);
                return;
             }

            // A value is rejected the same way when it fails both the surrounding-marker test and
            // the leading-marker test and also contains any of the five listed substrings.
            if (!(val.startsWith("") && val.endsWith("")) && !val.startsWith("")
                    && (val.contains("") || val.contains("") || val.contains("")
                    || val.contains("") || val.contains(""))) {
                setValue(ctx, null);
                return;
            }

            // Fields with one of two stored prefixes get a regexp query that matches in either
            // letter case instead of a terms query.
            if ((fld.startsWith(STRINGS[28]) || fld.startsWith(STRINGS[24])) && fld.endsWith("")) {

                // Applies only when every letter in the value is upper case; otherwise the node is
                // left without a builder. Example: value AB becomes [aA][bB], while . ( ) and *
                // pass through unchanged. Non-letters such as 1 are also wrapped, giving [11].
                if (isUpperCase(val)) {
                    // letters become [xX] classes so the regexp matches either case
                    StringBuffer sb = new StringBuffer();
                    for (int ind = 0; ind < val.length(); ind++) {
                        char ch = val.charAt(ind); 
                        switch (ch) {
                        case '.':
                        case '(':
                        case ')':
                        case '*':
                            sb.append(ch);
                            break;
                        default:
                            sb.append('[');
                            sb.append(Character.toLowerCase(ch));
                            sb.append(Character.toUpperCase(ch));
                            sb.append(']');
                            break;
                        }
                    } //for

                    // The field name is cut out of fld between two markers, and fieldPrefix is not
                    // added here.
                    fld = fld.substring(fld.lastIndexOf("") + 1, fld.indexOf(""));
                    setValue(ctx, QueryBuilders.regexpQuery(fld, sb.toString()));
                }
                // Returns even when no regexp was set, so these fields never fall through to the
                // terms query.
                return;
            }

            // Same as above for fields with two other stored prefixes, but the value's letters
            // must all be lower case.
            if ((fld.startsWith(STRINGS[25]) || fld.startsWith(STRINGS[26])) && fld.endsWith("")) {

                if (isLowerCase(val)) {
                    StringBuffer sb = new StringBuffer();
                    for (int ind = 0; ind < val.length(); ind++) {
                        char ch = val.charAt(ind); 
                        switch (ch) {
                        case '.':
                        case '(':
                        case ')':
                        case '*':
                            sb.append(ch);
                            break;
                        default:
                            sb.append('[');
                            sb.append(Character.toLowerCase(ch));
                            sb.append(Character.toUpperCase(ch));
                            sb.append(']');
                            break;
                        }
                    } //for

                    fld = fld.substring(fld.lastIndexOf("") + 1, fld.indexOf(""));
                    setValue(ctx, QueryBuilders.regexpQuery(fld, sb.toString()));
                }
                return;
            }

            // Value becomes a Long of epoch milliseconds, the text inside single quotes or a
            // number; if none of these works the node stays unset.
            Object obj = parseValue(val);
            if (obj == null)
                return;  
                
            // One-value terms query on the prefixed field, wrapped in a bool must clause.
            setValue(ctx, QueryBuilders.boolQuery().must(QueryBuilders.termsQuery(fieldPrefix + fld, new Object[] {obj})));               
        
        //=============================================================//    
        } else if ((((TerminalNodeImpl)list.get(1)).getSymbol().getText().equals(STRINGS[30])
                || ((TerminalNodeImpl)list.get(1)).getSymbol().getText().equals(STRINGS[27])) && list.get(1) instanceof TerminalNodeImpl) { 
            
            // Inequality-like operators (either of two stored texts): the literal-only results are
            // swapped relative to the equality branch, and the field case negates the terms query.
            ParseTree left = list.get(0);
            ParseTree right = list.get(2);

            if (left instanceof ExprParser.LIT_EXPRContext && right instanceof ExprParser.LIT_EXPRContext) {
                String fstLeft = left.getText().trim();
                String sndRight = right.getText().trim();
                // Equal literals match nothing here and unequal literals match everything.
                if (fstLeft.equals(sndRight))
                    setValue(ctx, QueryBuilders.boolQuery().must(QueryBuilders.boolQuery().mustNot(QueryBuilders.matchAllQuery())));
                else
                    setValue(ctx, QueryBuilders.matchAllQuery());
                return;
            }
        
            String fld, val;
            if (left instanceof ExprParser.LIT_EXPRContext) {
                fld = right.getText();
                val = left.getText();
            } else {
                fld = left.getText();
                val = right.getText();
            }
            
            if (fld.contains("") || fld.contains("") || fld.contains("") 
                    || fld.contains("") || fld.contains("")) {
                setValue(ctx, null);
                return;  
             }

            if (!(val.startsWith("") && val.endsWith("")) && !val.startsWith("")
                    && (val.contains("") || val.contains("") || val.contains("")
                    || val.contains("") || val.contains(""))) {
                setValue(ctx, null);
                return;
            }
        
            // Uses no case-insensitive regexp branch: the value is always turned into a negated
            // terms query or left unset.
            Object obj = parseValue(val);
            if (obj == null)
                return;
            // must wrapping mustNot matches documents whose field lacks this value.
            setValue(ctx, QueryBuilders.boolQuery().must(QueryBuilders.boolQuery().mustNot(QueryBuilders.termsQuery(fieldPrefix + fld, new Object[] {obj} ))));

            //=============================================================//
        } else if (((TerminalNodeImpl)list.get(1)).getSymbol().getText().equalsIgnoreCase(STRINGS[31]) && list.get(1) instanceof TerminalNodeImpl) {

            // Pattern operator, compared case-insensitively; the field is always the left child
            // and the pattern the right child.
            ParseTree left = list.get(0);
            ParseTree right = list.get(2);

            String fld = left.getText();
            if (fld.contains("") || fld.contains("") || fld.contains("") 
                    || fld.contains("") || fld.contains("")) {
                setValue(ctx, null);
                return;               
            }

            String val = right.getText();
            if (!(val.startsWith("") && val.endsWith("")) && !val.startsWith("")
                    && (val.contains("") || val.contains("") || val.contains("")
                    || val.contains("") || val.contains(""))) {
                setValue(ctx, null);
                return;
            }
            
            // Values without this marker produce no builder for the node.
            if (val.contains("")) {
       
                // Keeps the text between the first and the last single quote, so a quote inside
                // the pattern stays part of it.
                String pattern = val.substring(val.indexOf('\'') + 1, val.lastIndexOf('\''));
                // The two replacements turn the expression's pattern syntax into the form given to
                // the Elasticsearch regexp query.
                if (pattern.contains(""))
                    pattern = pattern.replace("", STRINGS[22]);
                if (pattern.contains(""))
                    pattern = pattern.replace("", "");

                // Same either-case regexp handling as the equality branch, applied to the
                // converted pattern and not to the raw literal.
                if ((fld.startsWith(STRINGS[21]) || fld.startsWith(STRINGS[29])) && fld.endsWith("")) {

                    if (isUpperCase(pattern)) {
                        StringBuffer sb = new StringBuffer();
                        for (int ind = 0; ind < pattern.length(); ind++) {
                            char ch = pattern.charAt(ind); 
                            switch (ch) {
                            case '.':
                            case '(':
                            case ')':
                            case '*':
                                sb.append(ch);
                                break;
                            default:
                                sb.append('[');
                                sb.append(Character.toLowerCase(ch));
                                sb.append(Character.toUpperCase(ch));
                                sb.append(']');
                                break;
                            }
                        }

                        fld = fld.substring(fld.lastIndexOf("") + 1, fld.indexOf(""));
                        setValue(ctx, QueryBuilders.regexpQuery(fld, sb.toString()));
                    }                   
                    return;
                }

                if ((fld.startsWith(STRINGS[32]) || fld.startsWith(STRINGS[23])) && fld.endsWith("")) {

                    if (isLowerCase(pattern)) {
                        StringBuffer sb = new StringBuffer();
                        for (int ind = 0; ind < pattern.length(); ind++) {
                            char ch = pattern.charAt(ind); 
                            switch (ch) {
                            case '.':
                            case '(':
                            case ')':
                            case '*':
                                sb.append(ch);
                                break;
                            default:
                                sb.append('[');
                                sb.append(Character.toLowerCase(ch));
                                sb.append(Character.toUpperCase(ch));
                                sb.append(']');
                                break;
 
                            }

                        } //for

                        fld = fld.substring(fld.lastIndexOf("") + 1, fld.indexOf(""));
                        setValue(ctx, QueryBuilders.regexpQuery(fld, sb.toString()));                        
                    }
                    return;
                }

                // Default case: the converted pattern is used as-is against the prefixed field,
                // with no case folding.
                setValue(ctx, QueryBuilders.regexpQuery(fieldPrefix + fld, pattern));
            }
        }
    }
    
    /**
     * Checks letters only, so text with no letters, including an empty string, counts as upper
     * case; e.g. A1_ gives true and Ab gives false.
     */
    private boolean isUpperCase(String input) {
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (Character.isLetter(ch) && !Character.isUpperCase(ch)) {
                return false;
            }
          }
         return true;
    }
    
    /**
     * Mirror of isUpperCase: non-letters are ignored, and any letter that is not lower case makes
     * the result false.
     */
    private boolean isLowerCase(String input) {
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (Character.isLetter(ch) && !Character.isLowerCase(ch)) {
                return false;
            }
          }
         return true;
    }
    
    /**
     * Upper-cases first, so the patterns only have to cover one letter case; each pattern must
     * match the whole text.
     */
    private boolean isTemporal(String input) {
        String tx = input.toUpperCase();
        return temporalPattern2.matcher(tx).matches()
               || temporalPattern1.matcher(tx).matches()
               || temporalPattern4.matcher(tx).matches()
               || temporalPattern3.matcher(tx).matches()
               || temporalPattern6.matcher(tx).matches()
               || temporalPattern5.matcher(tx).matches();
    }
    
    /**
     * Converts a temporal literal to epoch milliseconds by using a date format and time zone
     * chosen by which keyword or pattern the upper-cased text matches.
     */
    private long parseTemporal(String input) {
        
        try {
            String s = input.toUpperCase();
            // Keyword forms use the current time: formatting it and parsing it back with the same
            // pattern drops every field the pattern leaves out, such as a time of day.
            if (s.equals(STRINGS[18])) {
            
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat(
                    STRINGS[11]);
                sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[3]));
                String tx = sdf.format(date);  
                date = sdf.parse(tx);
                return date.getTime();

            } else if (s.equals(STRINGS[13]) || s.equals(STRINGS[2])) {
                
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat(
                    STRINGS[4]);
                sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[5]));
                String tx = sdf.format(date);  
                date = sdf.parse(tx);
                return date.getTime();
                
            } else if (temporalPattern2.matcher(s).matches()) {

                // Parses only the text between the first and last single quote.
                s = s.substring(s.indexOf('\'') + 1, s.lastIndexOf('\''));
                SimpleDateFormat sdf = new SimpleDateFormat(
                    STRINGS[7]);
                sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[16]));
                Date date = sdf.parse(s);
                return date.getTime();
  
            } else if (temporalPattern4.matcher(s).matches()) {

                s = s.substring(s.indexOf('\'') + 1, s.lastIndexOf('\''));
                SimpleDateFormat sdf = null;
                // Two layouts share this pattern, so the length of the quoted text, compared with
                // a reference constant, decides which date format is used.
                if (s.length() == STRINGS[14].length())
                    sdf = new SimpleDateFormat(
                        STRINGS[8]);
                else    
                    sdf = new SimpleDateFormat(
                        STRINGS[15]);                          
                sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[9]));
                Date date = sdf.parse(s);
                return date.getTime();
                
            } else if (temporalPattern6.matcher(s).matches()) {

                s = s.substring(s.indexOf('\'') + 1, s.lastIndexOf('\''));
                SimpleDateFormat sdf = null;
                // Same length-based choice between two formats for the last pattern.
                if (s.length() == STRINGS[6].length())
                    sdf = new SimpleDateFormat(
                        STRINGS[12]);
                else    
                    sdf = new SimpleDateFormat(
                        STRINGS[1]);                          
                sdf.setTimeZone(TimeZone.getTimeZone(STRINGS[10]));
                Date date = sdf.parse(s);
                return date.getTime();
            }
        
        } catch (ParseException e) { 
            // Rewraps a ParseException as an unchecked exception that carries only its message.
            throw new RuntimeException(e.getMessage());
        }
        
        // Any text that no branch above handles ends here with an unchecked exception.
        throw new RuntimeException(STRINGS[17]);
    }    

    /**
     * IS tests on a field: produces a missing or an exists filter, or no builder when the third
     * child is not the expected keyword.
     */
    @Override
    public void exitIS_EXPR(ExprParser.IS_EXPRContext ctx) {
        
        List<ParseTree> list = ctx.children;
        // The third child's text is compared case-insensitively with a stored keyword.
        if (list.get(1) instanceof TerminalNodeImpl && list.get(2).getText().equalsIgnoreCase(STRINGS[19])) {
            
            String fld = list.get(0).getText();
            if (fld.contains("") || fld.contains("") || fld.contains("") 
                    || fld.contains("") || fld.contains("")) {
                setValue(ctx, null);
                return;               
            }
        
            // If the second token equals the stored text the field must be missing, otherwise it
            // must exist; both are filters wrapped in a filtered query with a null query.
            if (((TerminalNodeImpl)list.get(1)).getSymbol().getText().equalsIgnoreCase(STRINGS[20]))
                setValue(ctx, QueryBuilders.filteredQuery(null, FilterBuilders.missingFilter(fieldPrefix + fld)));           
            else
                setValue(ctx, QueryBuilders.filteredQuery(null, FilterBuilders.existsFilter(fieldPrefix + fld)));
        }
    }

    /**
     * Ordering and equality comparisons: two literals are evaluated here to a constant match-all
     * or match-none, while a field and a literal become a range query.
     */
    @Override
    public void exitLES_MOR_EXPR(ExprParser.LES_MOR_EXPRContext ctx) {

        List<ParseTree> list = ctx.children;
        // The operator is read as token text; a cast error would occur if child 1 were not a
        // terminal.
        String operator = ((TerminalNodeImpl)list.get(1)).getSymbol().getText();
        //  =================================Literal+Literal================================================//
        ParseTree left = list.get(0);
        ParseTree right = list.get(2);
        // Literal against literal: every block whose containment test the operator passes is tried
        // in turn, and the first comparison that holds makes the node match all documents.
        if (left instanceof ExprParser.LIT_EXPRContext && right instanceof ExprParser.LIT_EXPRContext) {
            String fstLeft = left.getText().trim();
            String sndRight = right.getText().trim();

            // Less-than test. Temporal literals are compared as epoch millis, quoted literals with
            // String.compareTo, and anything else as doubles.
            if (operator.contains("")) {
                if (isTemporal(fstLeft) && isTemporal(sndRight)) {
                    long l = parseTemporal(fstLeft);
                    long l1 = parseTemporal(sndRight);
                    if (l < l1) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }             
                } else if (fstLeft.contains("") && sndRight.contains("")) {
                    // Strings are compared on the text inside the quotes, e.g. 'a' against 'b'
                    // gives a negative compareTo, so the node matches all.
                    String str = fstLeft.substring(fstLeft.indexOf('\'') + 1, fstLeft.lastIndexOf('\''));
                    String str2 = sndRight.substring(sndRight.indexOf('\'') + 1, sndRight.lastIndexOf('\''));
                    if (str.compareTo(str2) < 0) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                } else {
                    // Spaces are removed before parsing, so 1 0 reads as 10; if either side fails
                    // to parse, this block falls through.
                    Number num1 = parseNumber(fstLeft.replace(" ", ""));
                    Number num2 = parseNumber(sndRight.replace(" ", ""));
                    if (num1 != null && num2 != null && num1.doubleValue() < num2.doubleValue()) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                }
            }

            // Greater-than test, built by comparing the literals in reverse order in the string
            // case.
            if (operator.contains("")) {
                if (isTemporal(fstLeft) && isTemporal(sndRight)) {
                    long l = parseTemporal(fstLeft);
                    long l1 = parseTemporal(sndRight);
                    if (l > l1) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }             
                } else if (fstLeft.contains("") && sndRight.contains("")) {
                    String str = fstLeft.substring(fstLeft.indexOf('\'') + 1, fstLeft.lastIndexOf('\''));
                    String str2 = sndRight.substring(sndRight.indexOf('\'') + 1, sndRight.lastIndexOf('\''));
                    if (str2.compareTo(str) < 0) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                } else {
                    Number num1 = parseNumber(fstLeft.replace(" ", ""));
                    Number num2 = parseNumber(sndRight.replace(" ", ""));
                    if (num1 != null && num2 != null && num1.doubleValue() > num2.doubleValue()) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                }
            }

            // Equality test; the numeric case compares doubleValue(), so 1 and 1.0 count as equal.
            if (operator.contains("")) {
                if (isTemporal(fstLeft) && isTemporal(sndRight)) {
                    long l = parseTemporal(fstLeft);
                    long l1 = parseTemporal(sndRight);
                    if (l == l1) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }             
                } else if (fstLeft.contains("") && sndRight.contains("")) {
                    String str = fstLeft.substring(fstLeft.indexOf('\'') + 1, fstLeft.lastIndexOf('\''));
                    String str2 = sndRight.substring(sndRight.indexOf('\'') + 1, sndRight.lastIndexOf('\''));
                    if (str2.equals(str)) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                } else {
                    Number num1 = parseNumber(fstLeft.replace(" ", ""));
                    Number num2 = parseNumber(sndRight.replace(" ", ""));
                    if (num1 != null && num2 != null && num1.doubleValue() == num2.doubleValue()) {
                        setValue(ctx, QueryBuilders.matchAllQuery());
                        return;
                    }
                }
            }

            // None of the tried comparisons held, so the node matches no documents.
            setValue(ctx, QueryBuilders.boolQuery().must(QueryBuilders.boolQuery().mustNot(QueryBuilders.matchAllQuery())));
            return;
        }
        //  =================================Field+Literal==================================================//
        String fld, val;
        // The field is whichever side is not a literal; with both sides non-literal the left side
        // is the field.
        if (left instanceof ExprParser.LIT_EXPRContext) {
            fld = right.getText();
            val = left.getText();
            // literal on the left: mirror the operator
            if (operator.equals(""))
                operator = "";
            else if (operator.equals(STRINGS[37]))
                operator = STRINGS[33];
            else if (operator.equals(STRINGS[35]))
                operator = STRINGS[36];
            else if (operator.equals(""))
                operator = "";
        } else {
            fld = left.getText();
            val = right.getText();
        }

        // Same field rejection as in the other handlers.
        if (fld.contains("") || fld.contains("") || fld.contains("") 
                || fld.contains("") || fld.contains("")) {
            setValue(ctx, null);
            return;               
        }

        // An unparseable value rejects the node explicitly, unlike in exitLIKE_EXPR, where the
        // node is simply left unset.
        Object obj = parseValue(val);
        if (obj == null) {
            setValue(ctx, null);
            return;
        }

        // Maps the possibly mirrored operator to lt, lte, gte or gt on the prefixed field; an
        // operator that matches none of them leaves the node unset.
        if (operator.equals(""))
            setValue(ctx, QueryBuilders.rangeQuery(fieldPrefix + fld).lt(obj));
        else if (operator.equals(STRINGS[38]))
            setValue(ctx, QueryBuilders.rangeQuery(fieldPrefix + fld).lte(obj));
        else if (operator.equals(STRINGS[34]))
            setValue(ctx, QueryBuilders.rangeQuery(fieldPrefix + fld).gte(obj));
        else if (operator.equals(""))
            setValue(ctx, QueryBuilders.rangeQuery(fieldPrefix + fld).gt(obj));
    }
    
    /**
     * Tries the narrowest type first: 42 gives an Integer, 3000000000 overflows int and gives a
     * Long, 1.5 gives a Double, and abc gives null.
     */
    private static Number parseNumber(String x) {
        try {
            return Integer.parseInt(x);
        } catch (NumberFormatException e1) {
            try {
                return Long.parseLong(x);
            } catch (NumberFormatException e2) {
                try {
                    return Double.parseDouble(x);
                } catch (NumberFormatException e3) {
                    return null;
                }
            }
        }    
    }

    /**
     * Child 1 is the inner expression between the brackets; its builder, or its missing builder,
     * is passed up unchanged.
     */
    @Override
    public void exitBRACK_EXPR(ExprParser.BRACK_EXPRContext ctx) {
        setValue(ctx, getValue(ctx.getChild(1)));
    }

    /**
     * Membership tests: collects the listed values as raw strings and builds a terms filter, or
     * its negation, on the field.
     */
    @Override
    public void exitIN_EXPR(ExprParser.IN_EXPRContext ctx) {
  
        List<ParseTree> list = ctx.children;
        ParseTree op = list.get(1);
        
        List<String> values = new ArrayList<String>();
        // List items sit at odd child indexes from 3 on, between separators; e.g. with children
        // field, op, open, v1, comma, v2, close the loop reads indexes 3 and 5.
        for (int ind = 3; ind < list.size(); ind += 2) {
            // Values stay strings and are not passed through parseValue; items that end up empty
            // after trimming are skipped.
            String expr = list.get(ind).getText().replace("", "").trim();  
            if (!expr.isEmpty())
                values.add(expr);
        }
        
        String fld = list.get(0).getText();
        if (fld.contains("") || fld.contains("") || fld.contains("") 
             || fld.contains("") || fld.contains("")) {
            setValue(ctx, null);
            return;               
        }
        
        // If the operator matches the stored text the field must hold one of the values; otherwise
        // a bool filter excludes them. A non-terminal operator leaves the node unset.
        if (op instanceof TerminalNodeImpl) {
            if (((TerminalNodeImpl)op).getSymbol().getText().equalsIgnoreCase(STRINGS[0])) 
                setValue(ctx, QueryBuilders.filteredQuery(null, FilterBuilders.termsFilter(fieldPrefix + fld, values)));
            else    
                setValue(ctx, QueryBuilders.filteredQuery(null, FilterBuilders.boolFilter().mustNot(FilterBuilders.termsFilter(fieldPrefix + list.get(0).getText(), values))));
        }
        
        if (ExprParser.ExprContext.b != 0)
            SdsExpressionParser.guard++;

    }

    /**
     * Range between two literals: children 2 and 4 give the lower and upper bound, and child 0
     * gives the field.
     */
    @Override
    public void exitBETWEEN_EXP(ExprParser.BETWEEN_EXPContext ctx) {

        List<ParseTree> list = ctx.children;
        String fld = list.get(0).getText();
        
        if (fld.contains("") || fld.contains("") || fld.contains("") 
                || fld.contains("") || fld.contains("")) {
           setValue(ctx, null);
           return;               
        }

        // Each bound is parsed on its own, so the two bounds may be of different kinds.
        Object val1 = parseValue(list.get(2).getText());
        Object val2 = parseValue(list.get(4).getText());
  
        if (val1 == null || val2 == null) {
            setValue(ctx, null);
            return;
        }      
        // from/to set both ends of the range on the prefixed field.
        setValue(ctx, QueryBuilders.rangeQuery(fieldPrefix + fld).from(val1).to(val2));
    }
    
    /**
     * Decides the literal's kind in order: temporal first, then quoted text, then number; returns
     * null when none applies.
     */
    private Object parseValue(String string) {
      
        Object val = null;
        // Checked first, so a quoted date literal becomes a Long of epoch milliseconds and not a
        // string.
        if (isTemporal(string))
            val = parseTemporal(string);
        else if (string.contains(""))
            val = string.substring(string.indexOf('\'') + 1, string.lastIndexOf('\''));
        else {
            // Spaces are removed before parsing, as in the literal comparisons.
            val = parseNumber(string.replace(" ", ""));
        }
        return val;
    }
    
    /**
     * Runs the full pipeline on one expression: lexer, token stream, parser, a walk with this
     * listener, then a read of the root node's builder.
     */
    public QueryBuilder parse(String expr) {
        ANTLRInputStream inStr = new ANTLRInputStream(expr);
        ExprLexer lxr = new ExprLexer(inStr);
        CommonTokenStream cts = new CommonTokenStream(lxr);
        ExprParser ps = new ExprParser(cts);
        // expr is used as the start rule, so the whole input is parsed as a single expression.
        ExprParser.ExprContext ctx = ps.expr();
        ParseTreeWalker pw = new ParseTreeWalker();
        // The walk fills nodeValues bottom-up through the exit callbacks above.
        pw.walk(this, ctx);
        // Null when the root node, or any operand it needed, was rejected or was not handled.
        return getValue(ctx);
    }

};
