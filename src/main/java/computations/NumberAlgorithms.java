/*
 * Returns a random int from min up to but excluding max, for example 2 to 4 for (2,5).
 */
package computations;

import java.util.Random;

public class NumberAlgorithms {
    public static int generateRandomNumber(int min,int max){
        Random random = new Random();
        return  Math.abs(random.nextInt(max- min)) + Math.abs(min);
    }
}
