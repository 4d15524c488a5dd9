package com.TelnoNix;

/**
 * The row a CardAdapter binds: it holds the adapter position it was built for.
 */
public class Config {
    /**
     * Set once at construction.
     */
    int position;

    public Config(int position) {
        this.position = position;
    }
}
