/*
 * Computes a 16-bit CRC with polynomial 0x1021, a zero start value and no final XOR, using a
 * 256-entry table built once per instance.
 */
package com.example.testspp;

/**
 * Table driven CRC-16 with polynomial 0x1021.
 */
public class Crc16 {
    private short[] crcTable = new short[256];

    public Crc16() {
        initTable();
    }

    /**
     * Divides one byte, moved to the top of 16 bits, by the polynomial bit by bit. For dividend 1,
     * 0x0100 reaches 0x8000 after seven shifts, and the eighth step gives 0x1021.
     */
    private short computeCrcEntry(int dividend) {
        int remainder = dividend << 8;
        for (int bit = 8 - 1; bit >= 0; --bit) {
            if ((remainder & 0x8000) != 0) {
                remainder = (remainder << 1) ^ 0x1021;
            } else {
                remainder = remainder << 1;
            }
        }
        return (short) (remainder & 0xffff);
    }

    private void initTable() {
        for (int dividend = 0; dividend < 256; dividend++) {
            crcTable[dividend] = computeCrcEntry(dividend);
        }
    }

    public int computeCrc(byte[] input, int length) {
        int remainder = 0;

        for (int i = 0; i < length; i++) {
            // The remainder's high byte is XORed with the next input byte to pick the table entry;
            // & 0xff removes the sign extension of negative bytes.
            remainder = (crcTable[(((remainder & 0xff00) >> 8) ^ input[i]) & 0xff ] ^ ((remainder & 0xff) << 8));
        }
        return (remainder & 0xffff);
    }
}
