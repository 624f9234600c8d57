/*
 * A mutable holder of two ints whose equality and hash depend only on second.
 */
package com.elretor.task;

public class IntPair {
    private int first;
    private int second;

    public IntPair() {
        this.first=0;
        this.second=0;
    }

    public IntPair(int first, int second) {
        this.first=first;
        this.second=second;
    }

    public int getFirst() {
        return this.first;
    }

    public void setFirst(int first) {
        this.first=first;
    }

    public int getSecond() {
        return this.second;
    }

    public void setSecond(int second) {
        this.second=second;
    }

    /**
     * Two pairs with the same second are equal and hash alike whatever their first values, so a
     * hashed set keeps one pair per second.
     */
    @Override
    public boolean equals(Object o) {
        return ((IntPair) o).getSecond()==second;
    }

    @Override
    public int hashCode() {
        return second;
    }
}
