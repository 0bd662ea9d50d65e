/*
 * Upper-cases a word's first character, keeping the rest; an empty word throws.
 */
package computations;

public class StringAlgorithms {
    public static String capitalize(String word){
        String firstChar = word.substring(0,1).toUpperCase();
        String formatted = firstChar + word.substring(1);

        return  formatted;
    }
}
