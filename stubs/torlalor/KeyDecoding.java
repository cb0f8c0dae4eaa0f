/*
 * Stand-in for the licence key check, which is not part of this source: it refuses every key, so
 * the program runs only as an unregistered (trial) copy.
 */
package torlalor;

public class KeyDecoding {

    public static boolean DecodeKey(String key) {
        return false;
    }
}
