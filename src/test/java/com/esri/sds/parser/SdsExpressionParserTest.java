/*
 * Tests that SdsExpressionParser turns SQL-like filter expressions into Elasticsearch queries by
 * comparing compact JSON. A comparison of two literals gives match_all, AND becomes a bool must
 * and OR a bool should. Comparisons on fields give no query, and an AND or OR with a side that has
 * no query gives null. Syntax errors are detected by capturing what the parser prints to standard
 * error.
 */
package com.esri.sds.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.elasticsearch.index.query.QueryBuilder;
import org.junit.Test;

public class SdsExpressionParserTest {

    private static final String MATCH_ALL = "{\"match_all\":{}}";

    private static String json(QueryBuilder query) {
        // Removing all whitespace makes the assertions independent of pretty-printing, but it also
        // removes spaces inside string values.
        return query.toString().replaceAll("\\s", "");
    }

    // parses with a fresh parser; returns what it printed on standard error, the query in result[0]
    private static String parse(String typeName, String expr, QueryBuilder[] result) {
        PrintStream err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush keeps the buffer current, and the finally block restores the real stream even
        // if parse throws, so later tests still print normally.
        System.setErr(new PrintStream(buf, true));
        try {
            result[0] = new SdsExpressionParser(typeName).parse(expr);
        } finally {
            System.setErr(err);
        }
        return buf.toString();
    }

    @Test
    public void andOrAndBracketsBuildNestedBoolQueries() {
        assertEquals("{\"bool\":{\"must\":[" + MATCH_ALL + ",{\"bool\":{\"should\":[" + MATCH_ALL + "," + MATCH_ALL + "]}}]}}",
                json(new SdsExpressionParser().parse("'a' < 'b' AND ('c' < 'd' OR 'e' <= 'f')")));
        // AND binds tighter than OR, so the second and third comparisons group under must inside
        // the outer should.
        assertEquals("{\"bool\":{\"should\":[" + MATCH_ALL + ",{\"bool\":{\"must\":[" + MATCH_ALL + "," + MATCH_ALL + "]}}]}}",
                json(new SdsExpressionParser().parse("'a' < 'b' OR 'c' < 'd' AND 'e' < 'f'")));
    }

    @Test
    public void andOrLeaveNoQueryWhenASideHasNone() {
        assertNull(new SdsExpressionParser().parse("a IS NULL AND 'a' < 'b'"));
        assertNull(new SdsExpressionParser().parse("'a' < 'b' OR a IS NULL"));
    }

    @Test
    public void everyFieldFormParsesWithoutSyntaxError() {
        String[] forms = {
            "name = 'x'", "name <> 'x'", "name != 'x'", "name LIKE 'x%_'", "UPPER(name) = 'X'",
            "lower(name) like 'x%'", "a < 5", "5 >= a", "a <= -2.5", "a BETWEEN 1 AND 5",
            "a IN (1, 2, 3)", "a NOT IN ('x', 'y')", "a IS NULL", "a IS NOT NULL",
            "a in (1) and b is not null or c = 2", "d > DATE '2020-01-01'",
            "d <= TIMESTAMP '2020-01-01 10:00:00'", "d < CURRENT_DATE", "d >= CURRENT_TIMESTAMP",
            "nested.field = 'x'"
        };
        QueryBuilder[] result = new QueryBuilder[1];
        for (String expr : forms) {
            // An empty capture means no syntax error was reported, and passing expr as the message
            // names the failing form.
            assertEquals(expr, "", parse(null, expr, result));
            assertNull(expr, result[0]);
        }
        assertEquals("", parse("flights", "a = 1", result));
        assertNull(result[0]);
    }

    @Test
    public void missingValueIsASyntaxError() {
        QueryBuilder[] result = new QueryBuilder[1];
        assertTrue(parse(null, "a = ", result).contains("line 1:4"));
        assertNull(result[0]);
    }
}
