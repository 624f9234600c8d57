/*
 * Immutable holder for a start and end position, a label and a level; the constructor stores the
 * values as given without checking that start precedes end.
 */
package com.elretor.network.codec;

public class LabeledRange {
    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getLabel() {
        return label;
    }

    public int getLevel() {
        return level;
    }

    private int start;
    private int end;
    private String label;
    private int level;

    public LabeledRange(int start, int end, String label, int level) {
        this.start = start;
        this.end = end;
        this.label = label;
        this.level = level;
    }

}
