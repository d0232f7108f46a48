/*
 * Picks avatar colours at random from one fixed palette. Only the shared DEFAULT instance exists,
 * because the constructor is private.
 */
package com.solvevia.mdclib.util;

import java.util.Random;

/**
 * Picks avatar colours from a palette.
 */
public class ColorGenerator {
    /**
     * Twelve opaque ARGB colours; each call to getColor picks one of them.
     */
    public static final ColorGenerator DEFAULT = new ColorGenerator(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getColor() {
        // nextInt(length) returns an index from 0 to length−1, so each colour is equally likely
        // and the same colour can come up twice in a row.
        return colors[random.nextInt(colors.length)];
    }
}
