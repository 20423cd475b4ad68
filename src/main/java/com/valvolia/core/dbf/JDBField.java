package com.valvolia.core.dbf;

import java.io.Serializable;

/**
 * One field of a dBASE III (.dbf) table: name (up to 10 characters), type, length in bytes and
 * number of decimals. Types: 'C' character, 'N' numeric, 'F' float, 'L' logical, 'D' date
 * (yyyyMMdd, length 8). DBFAction keeps the field array in the session, so it is Serializable.
 */
public class JDBField implements Serializable {
    private String name;
    private char type;
    private int length;
    private int decimalCount;

    public JDBField(String name, char type, int length, int decimalCount) {
        this.name = name;
        this.type = type;
        this.length = length;
        this.decimalCount = decimalCount;
    }

    public String getName() {
        return name;
    }

    public char getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public int getDecimalCount() {
        return decimalCount;
    }
}
