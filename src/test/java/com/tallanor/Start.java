package com.tallanor;

import android.widget.ListView;

import org.junit.Test;

/**
 * The README's start: runs the app on the song service stand-in to its song list, and prints
 * what the list shows.
 */
public class Start extends App {

    @Test
    public void run() {
        ListActivity list = launch();
        System.out.println("SCORE: " + text(list.findViewById(R.id.txtScore))
                + "  LEVEL: " + text(list.findViewById(R.id.txtLevel)));
        // getCount is the adapter's item count, not only the rows laid out on screen.
        int count = ((ListView) list.findViewById(android.R.id.list)).getCount();
        for (int i = 0; i < count; i++) {
            System.out.println(text(row(list, i).findViewById(R.id.txtName)) + "  "
                    + text(row(list, i).findViewById(R.id.txtDifficulty)));
        }
    }
}
