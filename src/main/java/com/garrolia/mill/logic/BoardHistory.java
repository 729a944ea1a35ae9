/*
 * Keeps a list of board positions, each packed as two 24-bit masks, one for points valued 1 and
 * one for points valued 2, so that a repeated position can be found. The list is saved as a short
 * count followed by one int pair per entry.
 */
package com.garrolia.mill.logic;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BoardHistory {
    List<Elem> element = new ArrayList<>();

    private void add(int white, int black)
    {
        Elem temp = new Elem();
        temp.black =black;
        temp.white =white;
        element.add(temp);
    }
    public void clear() {

        element.clear();
    }
    public void addFromGameField(short []field) {

        int white =0,black = 0;
        // Bit i is set from field[i]; values other than 1 and 2 leave both masks clear. Example: 1
        // on points 0 and 3 gives white = 9.
        for (int i = 0; i < 24; i++) {
            if (field[i] == 1) {
                white |= 1 << i;
            } else if (field[i] == 2) {
                black |= 1 << i;
            }
        }
        if (element!=null)
            add(white,black);
    }

    public void deleteLastGameField() {

        // Throws IndexOutOfBoundsException when the list is empty.
        element.remove(element.size()-1);
    }

    public boolean isDraw() {
        short countrecords =0;
        // Compares only the newest entry with every earlier one: true once it matches more than
        // two of them, so on its fourth appearance; with fewer than two entries it is false.
        if (element.size()-1>0) {
            for (int i = 0; i < element.size() - 1; i++) {
                if (element.get(element.size() - 1).black == element.get(i).black && element.get(element.size() - 1).white == element.get(i).white)
                    countrecords++;
            }
            return countrecords > 2;
        }
        return false;
    }
    public void saveToFile(DataOutputStream dos) {
        try {

            int size = element.size();
            dos.writeShort(size);
            for (short i = 0; i < size; i++) {
                dos.writeInt(element.get(i).white);
                dos.writeInt(element.get(i).black);

            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

    }

    /**
     * Appends to the entries already present. A read error is passed on, so that a damaged save
     * is not taken for a whole one.
     */
    public void loadFromFile(DataInputStream dis) {
        try {
            int size;

            size = dis.readShort();
            for (short i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so the first int read becomes white,
                // matching the order saveToFile writes.
                add(dis.readInt(),dis.readInt());
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("save", "board error " + e);
            throw new RuntimeException(e);
        }

    }
private class Elem{
    int white,black;

}
}
