package kr.calvilia.apps.kapproval.utills;

public class StringUtil {

    /**
     * True for null and for a string of no characters.
     */
    public static boolean isEmpty(String value) {
        // A string of spaces is not empty here: "  " gives false.
        return value == null || value.isEmpty();
    }
}
