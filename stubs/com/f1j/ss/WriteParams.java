/*
 * Stand-in for com.f1j.ss.WriteParams of the Formula One spreadsheet (com.f1j): the file type
 * of a write (the code passes 11, Excel 97). The stand-in JBook writes .xls whatever the type.
 */
package com.f1j.ss;

public class WriteParams {
    private short type;

    public WriteParams(short type) {
        this.type = type;
    }
}
