package com.sap.sld.api.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Class to read and write patch rules.
 */

/*
 * Java documentation only in German!
 */

public class PatchRuleParser {


    // Konstanten fuer die Vergleichsoperatoren
    
    public static final String EQUAL_OPERATOR        = "EQ";
    public static final String NOT_EQUAL_OPERATOR    = "NE";
    public static final String BETWEEN_OPERATOR      = "BT";
    public static final String NOT_BETWEEN_OPERATOR  = "NB";
    public static final String GREATER_THAN_OPERATOR = "GT";
    public static final String GREATER_EQUAL_OPERATOR= "GE";
    public static final String LOWER_THAN_OPERATOR   = "LT";
    public static final String LOWER_EQUAL_OPERATOR  = "LE";
    public static final String CONTAINS_PATTERN_OPERATOR = "CP";
    public static final String NO_PATTERN_OPERATOR   = "NP";



    //
    // Bei der Syntax der Patchregel werden folgende Sonderzeichen verwendet:

    private static final char ESCAPECHAR   = '\\';

    private static final char DELIMITER    = ',';
    private static final char DELIMITER2   = ';';
    private static final char SQBRACKOPEN  = '[';
    private static final char SQBRACKCLOSE = ']';
    private static final char CUBRACKOPEN  = '{';
    private static final char CUBRACKCLOSE = '}';

    private static final String SQBRACKOPENSTRING  = Character.valueOf(SQBRACKOPEN).toString();
    private static final String CUBRACKOPENSTRING  = Character.valueOf(CUBRACKOPEN).toString();
    private static final String CUBRACKCLOSESTRING = Character.valueOf(CUBRACKCLOSE).toString();


    private static final String DEPENDENT_ROLE = "Dependent";
    private static final String ANTECEDENT_ROLE = "Antecedent";


    //
    // Attribute fuer das Caching
    //

    // die zuletzt geparsed Patchregel
    // (zur Vermeidung unnoetiger Reparsierungen beim Vergleich
    // mehrerer Instanzpaare gegen die gleiche Patchregel)
    private String lastPatchRule = null;

    // Das letzte parse-Ergebnis (vgl. parsePatchRule)
    // (immer synchron zu lastPatchRule!)
    // Die Liste sowie die enthaltenen Arrays sind Kopien der von
    // parsePatchRule zurueckgelieferten Daten und muessen fuer interne Operationen
    // (speziell includedInPatchRule) verwendet werden.
    private final List<String[]>    lastSelOptList = new ArrayList<>();



    // ------------------------------------------------------
    //                          Methode
    // ------------------------------------------------------


    /**
     * Diese Methode erstellt eine Patchregelbeschreibung.
     * Als Parameter ist eine Liste von Arrays von Strings uebergeben,
     * wobei jedes Array genau 8 Eintrage hat, in denen folgendes dokumentiert ist:<ul>
     *   <li> Aufbau: Rolle1{operation1[low1,high1]}Rolle2{operation2[low2,high2]}
     *   <li> Blockeintrag 0  -  Auf welche Rolle soll operation1 operieren?
     *   <li> Blockeintrag 1  -  Welchen Vergleichsoperator verwendet operation1?
     *   <li> Blockeintrag 2  -  Welche untere Schranke verwendet operation1?
     *   <li> Blockeintrag 3  -  Welche obere Schranke verwendet operation1 (wenn notwendig)?
     *   <li> Blockeintrag 4  -  Auf welche Rolle soll operation2 operieren?
     *   <li> Blockeintrag 5  -  Welchen Vergleichsoperator verwendet operation2?
     *   <li> Blockeintrag 6  -  Welche untere Schranke verwendet operation2?
     *   <li> Blockeintrag 7  -  Welche obere Schranke verwendet operation2 (wenn notwendig)?</ul>
     * Arrays mit einer anderen Laenge als 8 werden ignoriert.
     */
    // ------------------------------------------------------------------------------------

    //
    // Die Werte in der uebergebenen selOptList werden nicht geaendert.
    //
    public synchronized String writePatchRule(List<String[]> selOptList)
    {

        // Grundcheck der Parameter

        if (selOptList == null  ||  selOptList.size() == 0) 
            return null;

        // Returns null for a null or empty list, and an empty string when every array is null or
        // not of length 8. Each accepted array becomes one entry ending in ';'. For example,
        // {"Antecedent","BT","A,1","B",null,null,null,null} gives Antecedent{BT[A\,1,B]}; and an
        // array with both roles null gives a bare ';'.
        int i;

        StringBuffer resultBuffer = new StringBuffer(1024);

        // Liste fuer Caching immer ganz neu fuellen
        lastPatchRule = null;
        lastSelOptList.clear();

        for (i=0; i<selOptList.size(); i++) {
            String[] nextSelOpt = selOptList.get(i);
            if (nextSelOpt == null  ||  nextSelOpt.length != 8)
                continue;

            // A half is written only when its role is set, and its lower bound must then be
            // non-null because getMaskedValue reads its length. Role and operator are appended
            // unescaped, so they must not contain any of the special characters.
            if (nextSelOpt[0] != null) {
                resultBuffer.append(nextSelOpt[0]);
                resultBuffer.append(CUBRACKOPEN);
                resultBuffer.append(nextSelOpt[1]);
                resultBuffer.append(SQBRACKOPEN);
                resultBuffer.append(getMaskedValue(nextSelOpt[2]));
                if (nextSelOpt[3] != null) {
                    resultBuffer.append(DELIMITER);
                    resultBuffer.append(getMaskedValue(nextSelOpt[3]));
                }
                resultBuffer.append(SQBRACKCLOSE);
                resultBuffer.append(CUBRACKCLOSE);
            }

            if (nextSelOpt[4] != null) {
                resultBuffer.append(nextSelOpt[4]);
                resultBuffer.append(CUBRACKOPEN);
                resultBuffer.append(nextSelOpt[5]);
                resultBuffer.append(SQBRACKOPEN);
                resultBuffer.append(getMaskedValue(nextSelOpt[6]));
                if (nextSelOpt[7] != null) {
                    resultBuffer.append(DELIMITER);
                    resultBuffer.append(getMaskedValue(nextSelOpt[7]));
                }
                resultBuffer.append(SQBRACKCLOSE);
                resultBuffer.append(CUBRACKCLOSE);                
            }

            resultBuffer.append(DELIMITER2);

            // fuer den Cache
            String[] selOptCopy = new String[nextSelOpt.length];
            // The cache keeps its own copies, so later changes to the caller's arrays cannot alter
            // it. The strings themselves are immutable.
            System.arraycopy(nextSelOpt,0,selOptCopy,0,nextSelOpt.length);
            lastSelOptList.add(selOptCopy);
        }

        // lastPatchRule and lastSelOptList are replaced together under the object lock. That lets
        // includedInPatchRule reuse the arrays for identical rule text without parsing again.
        String result = resultBuffer.toString();

        // fuer den Cache
        lastPatchRule = result;


        return result;
    }



    /**
     * Diese Methode erstellt eine Liste von selOpt-Arrays (vgl die
     * Beschreibung der writePatchRule-Methode)
     */
    public synchronized List<String[]> parsePatchRule(String patchRule)
    {
        // Returns an empty list for null. Only entries closed by ';' are returned, and a malformed
        // entry is dropped while entries already completed are kept. Role and operator come back
        // exactly as written; only the bounds are unescaped.
        ArrayList<String[]> resultList = new ArrayList<>();

        if (patchRule == null)
            return resultList;

        String[]               nextSelOptPair = new String[8];
        int                    pairIndex      = 0;


        int                    remIndex;
        int                    isel;
        int                    closeIndex;
        ValueAndEndIndex       lowerVAEI;
        ValueAndEndIndex       upperVAEI;

        remIndex = 0;


        // remIndex always points at the start of a role or at a ';'.
        while (remIndex < patchRule.length()) {

            if (patchRule.charAt(remIndex) == DELIMITER2) {
                resultList.add(nextSelOptPair);
                nextSelOptPair = new String[8];
                pairIndex = 0;
                ++remIndex;
                continue;
            }

            // Dependent oder Antecedent
            isel = patchRule.indexOf(CUBRACKOPENSTRING,remIndex);
            // indexOf from remIndex yields either a position at or after remIndex, or -1, so this
            // stops only when no '{' is left.
            if (isel < remIndex) 
                break;
            nextSelOptPair[pairIndex] = patchRule.substring(remIndex,isel);

            // lower Limit
            int intervalStart = patchRule.indexOf(SQBRACKOPENSTRING,isel + 1);
            if (intervalStart < 0)
                break;

            nextSelOptPair[pairIndex+1] = patchRule.substring(isel + 1,intervalStart);
            // Reading starts after '[' and ends at the first unescaped special character, which is
            // left in place for the checks below.
            lowerVAEI = getUnmaskedValue(patchRule,intervalStart + 1);
            nextSelOptPair[pairIndex+2] = lowerVAEI.value;

            // in lowerVAEI.endIndex steht jetzt das naechste unmaskierte
            // Sonderzeichen (bzw. das Ende der Patchregel)

            // Wenn ein DELIMITER folgt, folgt ein upper Limit
            if (lowerVAEI.endIndex < patchRule.length()
                    && patchRule.charAt(lowerVAEI.endIndex) == DELIMITER) {
                upperVAEI = getUnmaskedValue(patchRule,lowerVAEI.endIndex + 1);
                nextSelOptPair[pairIndex+3] = upperVAEI.value;
                closeIndex = patchRule.indexOf(CUBRACKCLOSESTRING,upperVAEI.endIndex);
            }
            else {
                // Text between the end of the bounds and the next '}' is skipped. In main,
                // Dependent{GE[SAPKB62012],} gives lower bound SAPKB62012 and no upper bound,
                // because the value stops at ']' and the trailing comma is never read.
                closeIndex = patchRule.indexOf(CUBRACKCLOSESTRING,lowerVAEI.endIndex);
            }
            // keine schliessende Klammer mehr
            if (closeIndex < 0)
                break;
            // The first condition fills slots 0-3, and every later one before the next ';' fills
            // slots 4-7, so a third condition replaces the second.
            remIndex = closeIndex + 1;

            // die naechste Bedingung kommt in die zweite Haelfte des Arrays
            if (pairIndex == 0)
                pairIndex = 4;
        }


        // Caching aktualisieren
        this.lastPatchRule = patchRule;
        // insbesondere auch die Strings in der resultList kopieren
        lastSelOptList.clear();
        // Copies let callers modify the returned arrays without touching the cache. The cache is
        // updated even when parsing stopped early.
        for (int ir=0; ir<resultList.size(); ++ir) {
            String[] nextSelOpt = resultList.get(ir);
            String[] selOptCopy = new String[nextSelOpt.length];
            System.arraycopy(nextSelOpt,0,selOptCopy,0,nextSelOpt.length);
            lastSelOptList.add(selOptCopy);
        }


        return resultList;
    }



    /**
     * Diese Methode ueberprueft, ob sich eine Instanzpaar durch eine
     * Role Based Patch-regel verbinden laesst.
     * Die Methode ueberprueft, ob
     * die Attribute dependentPatch und antecedentPatch innerhalb der 
     * RBP bzw. einer ODER-Verknuepfung von RBPs liegen.
     * Mit null kann angegeben werden, dass die Charakteristik
     * in einer der Rollen unerheblich ist.
     *
     *  @param dependentPatch (ausdruecklich zulaessig, null anzugeben)
     */
    // -----------------------------------------------------------------------------------------------------------------

    public synchronized boolean includedInPatchRule(String dependentPatch, String antecedentPatch, String patchRule){

        // A null rule includes nothing, so excludedFromPatchRule returns true for it. Entries are
        // alternatives: the pair is included as soon as one entry has no failing condition.
        if (patchRule == null)
            return false;

        // parsen der Patchregel
        
        List<String[]> theSelOpt;

        // The cached list is only read here, and every method that rewrites it holds the same
        // lock.
        if (patchRule.equals(lastPatchRule))
            theSelOpt = lastSelOptList;
        else
            theSelOpt = parsePatchRule(patchRule);



        // Jeder Eintrag in selOpt stellt eine ODER-Bedingung dar

        for (int i = 0; i < theSelOpt.size(); ++i) {

            String[] nextSelOpt = theSelOpt.get(i);
            
            boolean depInside = true;
            boolean antInside = true;

            int depIndex = 0;
            int antIndex = 0;
            
            
            // An entry without any role, as parsed from a bare ';', admits every pair.
            if (nextSelOpt[0] == null) {
                if (nextSelOpt[4] == null)
                    return true;  // null ... nix begrenzt ...
                else {
                    if (nextSelOpt[4].equals(DEPENDENT_ROLE))
                        depIndex = 5;
                    else if (nextSelOpt[4].equals(ANTECEDENT_ROLE))
                        antIndex = 5;
                    else
                        continue;
                }
            }
            else {
                // An entry naming a role other than Dependent or Antecedent is skipped as a whole,
                // not treated as a failed match.
                if (nextSelOpt[0].equals(DEPENDENT_ROLE))
                    depIndex = 1;
                else if (nextSelOpt[0].equals(ANTECEDENT_ROLE))
                    antIndex = 1;
                else
                    continue;

                // If both halves name the same role, the index from slot 4 wins and only the
                // second condition for that role is tested.
                if (nextSelOpt[4] != null) {
                    if (nextSelOpt[4].equals(DEPENDENT_ROLE))
                        depIndex = 5;
                    else if (nextSelOpt[4].equals(ANTECEDENT_ROLE))
                        antIndex = 5;
                    else
                        continue;  // unbekannte Rollen ignorieren!
                }
            }

            // A role with no condition in this entry keeps its flag true. A null value passed for
            // a tested role also counts as inside, because isSelected cannot exclude it.
            if (depIndex != 0)
                depInside = isSelected(dependentPatch,nextSelOpt[depIndex],nextSelOpt[depIndex+1],nextSelOpt[depIndex+2]);

            if (antIndex != 0)
                antInside = isSelected(antecedentPatch,nextSelOpt[antIndex],nextSelOpt[antIndex+1],nextSelOpt[antIndex+2]);

            if (depInside && antInside)
                return true;
        }

        // es wurde keine Alternative gefunden

        return false;

    } // end of includedInPatchRule



    // ------------------------------------------------------------------------------------

    private boolean isSelected
    (String elem,              // zu pruefendes Element
     String op,                // Vergleichsoperator aus der Konstanten-Liste der Klasse PatchRuleParser
     String low,               // untere Grenze
     String high               // obere Grenze (wenn notwendig fuer op, sonst null)
     )
    {

        // Rueckgabewert:
        // - false, wenn elem ausgeschlossen werden kann
        //    ==> dann ist elem definitiv nicht enthalten
        // - true, wenn elem nicht ausgeschlossen werden kann
        //    ==> dann kann elem innerhalb der durch (low,high,op) festgelegten Teilmenge liegen

        // Wer immer solche Parameter uebergibt, weiss, was er tut,
        // wenn er null uebergibt:

        if (elem == null   ||   op == null   ||   low == null)
            return true;

        // true means elem cannot be excluded; a null elem, op or low never excludes. Order is
        // String.compareTo, so it is lexicographic by character and "9" counts as greater than
        // "10". BT includes both bounds and NB excludes them, and both need a non-null high. CP,
        // NP and any unknown operator never match.
        if (op.equals(EQUAL_OPERATOR)) {
            if (low.equals(elem))
                return true;
        }

        else if (op.equals(GREATER_EQUAL_OPERATOR)) {
            if (low.compareTo(elem) <= 0)    // return value <0 if elem greater than low
                return true;
        }

        else if (op.equals(GREATER_THAN_OPERATOR)) {
            if (low.compareTo(elem) < 0)    // return value <0 if elem greater than low
                return true;
        }

        else if (op.equals(LOWER_EQUAL_OPERATOR)) {
            if (low.compareTo(elem) >= 0)   // return value >0 if elem lower than low
                return true;
        }

        else if (op.equals(LOWER_THAN_OPERATOR)) {
            if (low.compareTo(elem) > 0)    // return value >0 if elem lower than low
                return true;
        }

        else if (op.equals(BETWEEN_OPERATOR)) {
            if (high != null &&
                (low.compareTo(elem) <= 0) && 
                (high.compareTo(elem) >= 0))
                    return true;
        }

        else if (op.equals(CONTAINS_PATTERN_OPERATOR)) {
            // nicht unterstuetzt
        }

        else if (op.equals(NOT_EQUAL_OPERATOR)) {
            if (! low.equals(elem))
                return true;
        }

        else if (op.equals(NOT_BETWEEN_OPERATOR)) {
            if (high == null) return false;
            if (( low.compareTo(elem) > 0) || 
                (high.compareTo(elem) < 0))
                    return true;
        }

        else if (op.equals(NO_PATTERN_OPERATOR)) {
            // nicht unterstuetzt
        }

        return false;            

    } // end of isSelected



    // ------------------------------------------------------------------------------------

    /**
     * Diese Methode ueberprueft, ob sich eine Instanzpaar durch eine
     * Patchregel ausschliessen laesst.
     * Die Parameter dependentPatch und antecedentPatch werden als
     * 2 Werte (Antecedent und Dependent) aufgefasst, die innerhalb der passenden
     * Tupel gepatcht werden sollen. Es wird ueberprueft,
     * ob diese in keiner Alternative innerhalb der PatchRegel liegen.
     * Einer der Parameter darf null sein.
     *
     *  @param dependentPatch (ausdruecklich zulaessig, null anzugeben)
     */

    public boolean excludedFromPatchRule(String dependentPatch, String antecedentPatch, String patchRule)
    {
        // Not synchronized itself; it relies on the lock taken by includedInPatchRule.
        return (! includedInPatchRule(dependentPatch, antecedentPatch, patchRule));
    }



    // ------------------------------------------------------------------------------------

    /**
     * Diese Methode ueberprueft, ob 2 als String-Arrays vorliegende selOpts an
     * denselben Positionen dieselben Bedingungen (Operator und Grenzen) enthalten.
     */

    public boolean sameRuleElements(String[] elem, String[] otherElem)
    {
        // Compares slot by slot, checking only whether a role is present and not its name. Where a
        // role is present, operator and lower bound of elem must be non-null; the upper bounds may
        // be null on either side. Both arrays need at least 8 entries.
        if (elem[0] == null) {
            if (otherElem[0] != null)
                return false;
        }
        else {
            if (otherElem[0] == null)
                return false;
            
            if (!elem[1].equals(otherElem[1]))
                return false;

            if (!elem[2].equals(otherElem[2]))
                return false;

            if (!Objects.equals(elem[3], otherElem[3]))
                return false;
        }

        if (elem[4] == null) {
            if (otherElem[4] != null)
                return false;
        }
        else {
            if (otherElem[4] == null)
                return false;
            
            if (!elem[5].equals(otherElem[5]))
                return false;

            if (!elem[6].equals(otherElem[6]))
                return false;

            if (!Objects.equals(elem[7], otherElem[7]))
                return false;
        }

        return true;
    }



    // ------------------------------------------------------------------------------------

    /**
     * Diese Methode ueberprueft, ob 2 als String-Arrays vorliegende selOpts fuer
     * die beiden der Methode uebergebenen Rollen dieselben Bedingungen enthalten.
     * Die Position der Rollen innerhalb der Arrays darf dabei verschieden sein.
     */

    public boolean equivalentRuleElements(String[] elem, String[] otherElem,
                                          String leftRole, String rightRole)
    {
        // The condition for leftRole is compared with the one for leftRole wherever it sits, and
        // likewise for rightRole. A half whose role matches neither is ignored, and if one role
        // fills both halves the half at index 4 is used. For example, {L,EQ,x,null,R,LT,y,null}
        // and {R,LT,y,null,L,EQ,x,null} are equivalent for roles L and R.
        int cmpDep1Index = -1;  // bei -1 ist die betreffende Rolle nicht vorhanden
        int cmpDep2Index = -1;
        int cmpAnt1Index = -1;
        int cmpAnt2Index = -1;

        if (elem[0] != null) {
            if (elem[0].equals(leftRole))
                cmpDep1Index = 0;
            else if (elem[0].equals(rightRole))
                cmpAnt1Index = 0;
        }

        if (elem[4] != null) {
            if (elem[4].equals(leftRole))
                cmpDep1Index = 4;
            else if (elem[4].equals(rightRole))
                cmpAnt1Index = 4;
        }

        if (otherElem[0] != null) {
            if (otherElem[0].equals(leftRole))
                cmpDep2Index = 0;
            else if (otherElem[0].equals(rightRole))
                cmpAnt2Index = 0;
        }

        if (otherElem[4] != null) {
            if (otherElem[4].equals(leftRole))
                cmpDep2Index = 4;
            else if (otherElem[4].equals(rightRole))
                cmpAnt2Index = 4;
        }


        if (cmpDep1Index < 0) {
            if (cmpDep2Index >= 0)
                return false;
        }
        else {
            if (cmpDep2Index < 0)
                return false;
            
            if (!elem[cmpDep1Index+1].equals(otherElem[cmpDep2Index+1]))
                return false;

            if (!elem[cmpDep1Index+2].equals(otherElem[cmpDep2Index+2]))
                return false;

            if (!Objects.equals(elem[cmpDep1Index+3], otherElem[cmpDep2Index+3]))
                return false;
        }


        if (cmpAnt1Index < 0) {
            if (cmpAnt2Index >= 0)
                return false;
        }
        else {
            if (cmpAnt2Index < 0)
                return false;
            
            if (!elem[cmpAnt1Index+1].equals(otherElem[cmpAnt2Index+1]))
                return false;

            if (!elem[cmpAnt1Index+2].equals(otherElem[cmpAnt2Index+2]))
                return false;

            if (!Objects.equals(elem[cmpAnt1Index+3], otherElem[cmpAnt2Index+3]))
                return false;
        }

        return true;
    }



    // ------------------------------------------------------------------------------------

    /**
     * Unmaskierter Wert und Index des Zeichens, an dem der Wert endet.
     */
    class ValueAndEndIndex {
        /**
         * endIndex is the position of the character that ended the value, not the one after it.
         */
        String value;
        int    endIndex;
        ValueAndEndIndex(String aValue, int anEndIndex) {
            this.value    = aValue;
            this.endIndex = anEndIndex;
        }
    }

    /**
     * Maskiert die Sonderzeichen der Patchregel-Syntax mit dem Escape-Zeichen.
     */
    private String getMaskedValue (String value) {

        // bislang keine Eingangsvalidierung

        StringBuffer result = new StringBuffer(value.length() + 8);
        
        // Prefixes every special character and the backslash with a backslash, e.g. a,b\c becomes
        // a\,b\\c. value must not be null.
        char c;
        for (int i=0; i<value.length(); i++) {

            switch (c = value.charAt(i)) {

            case DELIMITER:
            case DELIMITER2:
            case SQBRACKOPEN:
            case SQBRACKCLOSE:
            case CUBRACKOPEN:
            case CUBRACKCLOSE:
                result.append(ESCAPECHAR);
                result.append(c);
                break;

            case ESCAPECHAR:
                result.append(ESCAPECHAR);
                result.append(ESCAPECHAR);
                break;

            default:
                result.append(c);
                break;
            }
        }

        return result.toString();

    } // end of getMaskedValue


    /**
     * Unmaskiere ein Value, das sich (maskiert) ab einem gegebenen Index im Value
     * befindet. Zurueckgeliefert werden der unmaskierte Wert und der Index des
     * ersten unmaskierten Sonderzeichens (bzw. die Laenge des Strings).
     */
    private ValueAndEndIndex getUnmaskedValue (String value, int startIndex) {

        // bislang keine Eingangsvalidierung

        StringBuffer result = new StringBuffer(value.length());

        // The terminating unescaped special character is not consumed; endIndex points at it, or
        // equals the length if none follows. From x\,y]z the value is x,y with endIndex at ']'. A
        // backslash before an ordinary character, or at the very end, is dropped and that
        // character is read normally.
        char nc;
        char c;
        boolean endOfValue = false;

        int end       = value.length();
        int stopIndex = end;

        for (int i=startIndex; i<end; i++) {
            switch (c = value.charAt(i)) {

            case DELIMITER:
            case DELIMITER2:
            case SQBRACKOPEN:
            case SQBRACKCLOSE:
            case CUBRACKOPEN:
            case CUBRACKCLOSE:
                // ein unmaskiertes Sonderzeichen beendet den Wert
                endOfValue = true;
                break;

            case ESCAPECHAR:

                if (i+1 < end) {
                    switch (nc = value.charAt(i+1)) {

                    case DELIMITER:
                    case DELIMITER2:
                    case SQBRACKOPEN:
                    case SQBRACKCLOSE:
                    case CUBRACKOPEN:
                    case CUBRACKCLOSE:
                    case ESCAPECHAR:
                        result.append(nc);
                        ++i;       // maskiertes Zeichen konsumieren
                        break;
                    }

                }
                // sonst wird das Escape-Zeichen verworfen

                break;

            default:
                result.append(c);
                break;

            }

            if (endOfValue) {
                stopIndex = i;
                break;
            }
        }

        ValueAndEndIndex vaei = new ValueAndEndIndex(result.toString(),stopIndex);

        return vaei;

    } // end of getUnmaskedValue



    // ------------------------------------------------------------------------------------


    public static void main(String args[]) {

        // Runs parse, match and write once each without checking results. selOpt2 and selOpt3
        // carry braces, commas and backslashes through masking and back.
        PatchRuleParser parser = new PatchRuleParser();

        String firstRule = "Antecedent{EQ[SAPKB62011]};Antecedent{BT[SAPKB62001,SAPKB62005]}Dependent{GE[SAPKB62012],};";

        parser.parsePatchRule(firstRule);

        // Matches through the second entry: SAPKB62002 lies inside the BT range and the Dependent
        // value is null.
        parser.includedInPatchRule(null,"SAPKB62002",firstRule);
        parser.includedInPatchRule("SAPKB62011",null,firstRule);


        // The trailing xxx has no ';' and is not returned as an entry.
        String secondRule = "Antecedent{LE[SAPKY46C02]};xxx";
        parser.includedInPatchRule(null,"SAPKY46C01",secondRule);

        String[] selOpt1 = new String[] {"Antecedent","BT","SAPKY46C01","SAPKY46C20",null,null,null,null};
        String[] selOpt2 = new String[] {"Antecedent","EQ","UNFUG{},\\[]",null,null,null,null,null};
        String[] selOpt3 = new String[] {"Antecedent","EQ","\\\\",null,null,null,null,null};
        String[] selOpt4 = new String[] {"Dependent","LE","SAPKY46C28",null,null,null,null,null};

        ArrayList<String[]> selOpts = new ArrayList<>();
        selOpts.add(selOpt1);
        selOpts.add(selOpt2);
        selOpts.add(selOpt3);
        selOpts.add(selOpt4);

        String rule = parser.writePatchRule(selOpts);

        parser.parsePatchRule(rule);
    }

} // end of class PatchRuleParser
