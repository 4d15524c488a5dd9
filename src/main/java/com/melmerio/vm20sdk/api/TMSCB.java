/*
 * Callback contract with one method that takes four int values and returns an int.
 */
package com.melmerio.vm20sdk.api;

public interface TMSCB {
    int ShowProcess(int content, int progress, int index, int extra);
}
