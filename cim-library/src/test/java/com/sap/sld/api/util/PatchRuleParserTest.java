/*
 * Tests parsing, writing and matching of patch rules. In a rule, ";" ends each entry, and an entry
 * holds role blocks, each with an operator and one or two level values.
 */
package com.sap.sld.api.util;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PatchRuleParserTest {

    private static final String RULE =
        "Antecedent{EQ[SAPKB62011]};Antecedent{BT[SAPKB62001,SAPKB62005]}Dependent{GE[SAPKB62012],};";

    @Test
    public void parsesWritesAndMatchesRules() {
        PatchRuleParser parser = new PatchRuleParser();
        List<String[]> entries = parser.parsePatchRule(RULE);
        // The trailing ";" adds no empty entry. The second entry fills eight slots: role, operator
        // and two values for each block, with the trailing comma in the GE block leaving its
        // second value null.
        assertEquals(2, entries.size());
        assertArrayEquals(new String[] {"Antecedent", "BT", "SAPKB62001", "SAPKB62005", "Dependent", "GE", "SAPKB62012", null},
            entries.get(1));

        assertTrue(parser.includedInPatchRule(null, "SAPKB62002", RULE));
        // The second argument is checked against the Antecedent blocks and the first against the
        // Dependent block. 62003 lies within 62001 to 62005 and 62013 is at least 62012, while
        // 62010 fails the GE test. 62006 falls outside every Antecedent range.
        assertTrue(parser.includedInPatchRule("SAPKB62013", "SAPKB62003", RULE));
        assertFalse(parser.includedInPatchRule("SAPKB62010", "SAPKB62003", RULE));
        assertFalse(parser.includedInPatchRule(null, "SAPKB62006", RULE));

        // This value holds braces, a comma, a backslash and brackets, so the writer must escape
        // them and the parser unescape them for the round trip to match.
        String[] special = {"Antecedent", "EQ", "UNFUG{},\\[]", null, null, null, null, null};
        String written = parser.writePatchRule(Arrays.<String[]>asList(special));
        assertArrayEquals(special, new PatchRuleParser().parsePatchRule(written).get(0));

        // main is called with no arguments only to show that it returns without throwing.
        PatchRuleParser.main(new String[0]);
    }
}
