/*
 * A dialog for adding a new status or editing an existing one, chosen by location: -1 means add,
 * and any other value is the index of the status being edited, with statusName as its current
 * name. The constructor builds the spinner's Before/After choices from a copy of the saved status
 * names, and onCreate then inflates the layout and wires the fields. Saving closes the dialog,
 * deletes the old entry when editing, inserts the name at the chosen spinner index through the
 * application object, and then calls reset on the owning StatusList.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;

import java.util.ArrayList;

public class AddStatusDialog extends Dialog{
    private TDApp app;
    private StatusList context;
    private ArrayAdapter<String> adapter;
    private AlertDialog unsavedChangesDialog;
    private EditText name;
    private CheckBox changeHistory;
    private Spinner insert;
    private Button cancelButton;
    private Button addStatusButton;
    private int location;
    private String statusName;
    
    /**
     * The context must be a StatusList activity, since it is cast to one here and its application
     * is cast to TDApp; any other context throws ClassCastException.
     */
    public AddStatusDialog(Context context,int theme,int location,String statusName){
        super(context,theme);
        setTitle(R.string.save_status);
        this.context = (StatusList)context;
        app =(TDApp) this.context.getApplication();
        ArrayList<String> statuses = new ArrayList<String>(app.getPrefs().getStatuses());
        // When editing, the edited status is dropped from this copy of the names so it cannot be
        // chosen as its own anchor, unless it is the only entry.
        if(location != -1 && statuses.size() > 1)
            statuses.remove(statusName);
        this.location = location;
        this.statusName = statusName;
        String[] adapterArray;
        // Choices are one Before entry for the first name, then an After entry per name, so choice
        // i sits after name i-1 and before name i; for [A,B,C] when adding this gives Before A,
        // After A, After B, After C. The else branch runs only when the list holds just the
        // Prefs.NO_STATUSES placeholder, which is then shown as the single entry.
        if(!statuses.get(0).equals(Prefs.NO_STATUSES) || statuses.size() > 1 ){
            adapterArray = new String[statuses.size()+1];
            adapterArray[0] = "Before " + statuses.get(0);
            for(int i=1;i < adapterArray.length;i++){
                adapterArray[i] = "After " + statuses.get(i-1);
            }
        } else {
            adapterArray = new String[1];
            adapterArray[0] = new StringBuilder(statuses.get(0).equals(Prefs.NO_STATUSES) ? "":"At ").append(statuses.get(0)).toString();
        }
        adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,adapterArray);
    }
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_status);
        setUpViews();
    }
    
    private void setUpViews(){
        name = (EditText) findViewById(R.id.name);
        if(location != -1)
            name.setText(statusName);
        changeHistory = (CheckBox) findViewById(R.id.change_history);
        // The history checkbox is made visible only when editing, because its checked state is
        // what sends the old name to addStatus.
        if(location != -1)
            changeHistory.setVisibility(View.VISIBLE);
        insert = (Spinner) findViewById(R.id.insert);
        insert.setAdapter(adapter);
        // Adding preselects the last choice, After C in the example. Editing preselects index
        // location: editing B at 1 in [A,B,C] leaves [A,C], whose choice 1 is After A, the edited
        // status's current slot.
        insert.setSelection(location == -1 ? adapter.getCount()-1 : location);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        // The confirmation prompt appears only when the name is empty and the
                        // position is still the preselected one; any other state closes the dialog
                        // without saving.
                        if(name.getText().toString().equals("") && insert.getSelectedItemPosition() == (location == -1 ? adapter.getCount()-1 : location)){
                            // The prompt's Save button runs the same dismiss, delete, add and
                            // reset sequence as the main button.
                            unsavedChangesDialog = new AlertDialog.Builder(context)
                            .setTitle(R.string.unsaved_changes_title)
                            .setMessage(R.string.unsaved_changes_message)
                            .setPositiveButton(R.string.save,
                                    new Dialog.OnClickListener(){
                                        public void onClick(DialogInterface dialog,int which){
                                            dismiss();
                                            if(location != -1)
                                                app.deleteStatus(location);
                                            app.addStatus(name.getText().toString(),insert.getSelectedItemPosition(),changeHistory.isChecked() ? statusName:"");
                                            context.reset();
                                        }
                                    }
                            ).setNeutralButton(R.string.discard,
                                    new Dialog.OnClickListener(){
                                        public void onClick(DialogInterface dialog,int which){
                                            // Discard closes both the prompt and this dialog,
                                            // while the prompt's Cancel closes only the prompt and
                                            // leaves the form open.
                                            unsavedChangesDialog.dismiss();
                                            dismiss();
                                        }
                                    }
                            ).setNegativeButton(R.string.cancel,
                                    new Dialog.OnClickListener(){
                                        public void onClick(DialogInterface dialog,int which){
                                            unsavedChangesDialog.dismiss();
                                        }
                                    }
                            ).create();
                            unsavedChangesDialog.show();
                        } else
                            dismiss();
                    }
                }
        );
        addStatusButton = (Button) findViewById(R.id.add_status_button);
        addStatusButton.setText(location == -1 ? R.string.add_status : R.string.edit_status);
        addStatusButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        // The dialog is dismissed first. When editing, the old entry is deleted
                        // before the add, mirroring the copy the spinner choices were built from.
                        // The checkbox decides whether the old name or an empty string is the
                        // third argument.
                        dismiss();
                        if(location != -1)
                            app.deleteStatus(location);
                        app.addStatus(name.getText().toString(),insert.getSelectedItemPosition(),changeHistory.isChecked() ? statusName:"");
                        context.reset();
                    }
                }
        );
    }
}
