/*
 * Mutable holder for two strings, first and second; either may be given at construction or set
 * later, and any value not given stays null.
 */
package com.bravatro.bus.entity.pair;

public class StringPair {

    private String first;
    private String second;

    public StringPair() {
    }

    /**
     * Leaves second null until setSecond is called.
     */
    public StringPair(String first) {
        this.first = first;
    }

    public StringPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
