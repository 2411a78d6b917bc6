package com.cybetix.android.lifestyle.timediary.free;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

public class StatusListTest extends AppTest {

    /** Prints the launcher screen: the Currently line, then each status button's text by row. */
    private String screen(StatusList a) {
        String s = ((TextView) a.findViewById(R.id.currently_text)).getText().toString();
        TableLayout table = (TableLayout) a.findViewById(R.id.button_layout);
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            s += "\n";
            for (int c = 0; c < row.getChildCount(); c++)
                s += row.getChildAt(c) instanceof Button ? "[" + ((Button) row.getChildAt(c)).getText() + "]" : "[ ]";
        }
        System.out.println(s);
        return s;
    }

    @Test
    public void launcherOpensStatusList() {
        assertEquals("--- No Existing Punches ---", screen(launch()));
        app.addStatus("Work", 0, "");
        app.addStatus("Gym", 1, "");
        app.addStatus("Read", 2, "");
        restart();
        assertEquals("--- No Existing Punches ---\n[Work][Gym]\n[Read][ ]", screen(launch()));
    }
}
