/*
 * Stand-in for com.f1j.ss.ReadParams of the Formula One spreadsheet (com.f1j): the file type
 * of a read (the code passes 11, Excel 97). The stand-in JBook reads .xls whatever the type.
 */
package com.f1j.ss;

public class ReadParams {
    private int type;

    public ReadParams(int type) {
        this.type = type;
    }
}
