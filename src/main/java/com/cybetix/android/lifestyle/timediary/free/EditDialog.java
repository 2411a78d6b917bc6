/*
 * Shows a themed dialog whose text field starts with the notes of the punch at one adapter
 * position. Cancel only closes it, while OK closes it and passes the edited text and that same
 * position to the adapter's setNotes. The constructor only stores the adapter and position; the
 * views are looked up and wired in onCreate.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cybetix.android.lifestyle.timediary.free.punches.Punch;
import com.cybetix.android.lifestyle.timediary.free.views.PunchListAdapter;

/**
 * Dialog that edits the notes of the punch at the given position of the diary list; OK hands the
 * new text to the list's adapter.
 */
public class EditDialog extends Dialog{
    private PunchListAdapter adapter;
    private EditText notes;
    private Button okButton;
    private Button cancelButton;
    /**
     * Adapter position, used both to read the starting notes and to tell setNotes which punch
     * changed.
     */
    private int index;
    
    public EditDialog(Context context,int theme,PunchListAdapter adapter,int index){
        super(context,theme);
        setTitle(R.string.notes);
        this.adapter = adapter;
        this.index = index;
    }
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog);
        setUpViews();
    }
    
    private void setUpViews(){
        notes = (EditText) findViewById(R.id.notes);
        // The adapter item is cast to Punch, so the position must still hold a punch when the
        // dialog is first created.
        notes.setText(((Punch) adapter.getItem(index)).getNotes());
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        dismiss();
                    }
                }
        );
        okButton = (Button) findViewById(R.id.ok_button);
        okButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        // The dialog is dismissed first and the text is read after, which works
                        // because dismissing does not clear the field.
                        dismiss();
                        adapter.setNotes(notes.getText().toString(),index);
                    }
                }
        );
    }
}
