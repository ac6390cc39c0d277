/*
 * Supplies a shared unchecked exception for operations that are not implemented.
 */
package com.ralledor.frame.base;

public class Exceptions {

    public static RuntimeException noImplement() {
        return new RuntimeException("Not implement yet!");
    }

}
