package com.valvolia.core.dbf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes a dBASE III (.dbf) file: a 32-byte header, one 32-byte descriptor per field, 0x0D, the
 * records (a blank deletion flag, then each field in its fixed width) and 0x1A. Character
 * values are encoded with the given encoding. The record count in the header is filled in by
 * close(). A null value is written as blanks.
 */
public class DBFWriter {
    private RandomAccessFile file;
    private JDBField[] fields;
    private String encoding;
    private int recordLength;
    private int recordCount = 0;

    public DBFWriter(String fileName, JDBField[] fields, String encoding) throws IOException {
        this.fields = fields;
        this.encoding = encoding;
        this.file = new RandomAccessFile(fileName, "rw");
        this.file.setLength(0);
        writeHeader();
    }

    private void writeHeader() throws IOException {
        recordLength = 1;
        for (int i = 0; i < fields.length; i++) {
            recordLength += fields[i].getLength();
        }
        byte[] header = new byte[32];
        Calendar now = Calendar.getInstance();
        header[0] = 0x03;
        header[1] = (byte) (now.get(Calendar.YEAR) - 1900);
        header[2] = (byte) (now.get(Calendar.MONTH) + 1);
        header[3] = (byte) now.get(Calendar.DAY_OF_MONTH);
        // bytes 4-7: record count, written by close()
        putShort(header, 8, 32 + 32 * fields.length + 1);
        putShort(header, 10, recordLength);
        file.write(header);

        for (int i = 0; i < fields.length; i++) {
            byte[] desc = new byte[32];
            byte[] name = fields[i].getName().getBytes(encoding);
            System.arraycopy(name, 0, desc, 0, Math.min(name.length, 10));
            desc[11] = (byte) fields[i].getType();
            desc[16] = (byte) fields[i].getLength();
            desc[17] = (byte) fields[i].getDecimalCount();
            file.write(desc);
        }
        file.write(0x0D);
    }

    public void addRecord(Object[] values) throws IOException {
        byte[] rec = new byte[recordLength];
        Arrays.fill(rec, (byte) ' ');
        int pos = 1;
        for (int i = 0; i < fields.length; i++) {
            JDBField field = fields[i];
            Object value = values == null || i >= values.length ? null : values[i];
            byte[] data = format(field, value);
            System.arraycopy(data, 0, rec, pos, data.length);
            pos += field.getLength();
        }
        file.write(rec);
        recordCount++;
    }

    /**
     * The bytes of one value in the field's width: character and logical values left-aligned,
     * numbers right-aligned, padded with blanks. Text longer than the field is cut; a number
     * that does not fit is an error.
     */
    private byte[] format(JDBField field, Object value) throws IOException {
        int len = field.getLength();
        byte[] out = new byte[len];
        Arrays.fill(out, (byte) ' ');
        if (value == null) {
            return out;
        }
        switch (field.getType()) {
        case 'N':
        case 'F': {
            BigDecimal num = value instanceof BigDecimal ? (BigDecimal) value
                : new BigDecimal(value.toString().trim());
            byte[] b = num.setScale(field.getDecimalCount(), RoundingMode.HALF_UP)
                .toPlainString().getBytes("US-ASCII");
            if (b.length > len) {
                throw new IOException("Value " + value + " does not fit field " + field.getName());
            }
            System.arraycopy(b, 0, out, len - b.length, b.length);
            break;
        }
        case 'L': {
            String str = value.toString().trim();
            boolean flag = value instanceof Boolean ? ((Boolean) value).booleanValue()
                : str.length() > 0 && "TtYy1".indexOf(str.charAt(0)) >= 0;
            out[0] = (byte) (flag ? 'T' : 'F');
            break;
        }
        case 'D': {
            if (value instanceof Calendar) {
                value = ((Calendar) value).getTime();
            }
            String str = value instanceof Date ? new SimpleDateFormat("yyyyMMdd").format((Date) value)
                : value.toString();
            byte[] b = str.getBytes("US-ASCII");
            System.arraycopy(b, 0, out, 0, Math.min(b.length, len));
            break;
        }
        default: {
            // cut whole characters, so no double-byte character is split
            String str = value.toString();
            byte[] b = str.getBytes(encoding);
            while (b.length > len) {
                str = str.substring(0, str.length() - 1);
                b = str.getBytes(encoding);
            }
            System.arraycopy(b, 0, out, 0, b.length);
        }
        }
        return out;
    }

    public void close() throws IOException {
        file.write(0x1A);
        byte[] count = new byte[4];
        count[0] = (byte) recordCount;
        count[1] = (byte) (recordCount >> 8);
        count[2] = (byte) (recordCount >> 16);
        count[3] = (byte) (recordCount >> 24);
        file.seek(4);
        file.write(count);
        file.close();
    }

    private static void putShort(byte[] buf, int off, int value) {
        buf[off] = (byte) value;
        buf[off + 1] = (byte) (value >> 8);
    }
}
