/*
 * A dialog that edits one status's Twitter settings, an auto-update flag and an update text,
 * picked by position. setUpViews loads both values from per-status lists in Prefs at that index.
 * Save hands the edited values and the same position to TDApp.changeTwitterProps and closes, while
 * Cancel closes without writing anything.
 */
package com.cybetix.android.lifestyle.timediary.free;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

public class EditTwitterPropsDialog extends Dialog{
    private TDApp app;
    private CheckBox autoUpdate;
    private EditText updateString;
    private Button cancelButton;
    private Button saveButton;
    private int position;
    
    public EditTwitterPropsDialog(StatusList context,int theme,int position){
        super(context,theme);
        setTitle(R.string.edit_twitter);
        app =(TDApp) context.getApplication();
        this.position = position;
    }
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_twitter_props);
        setUpViews();
    }
    
    private void setUpViews(){
        autoUpdate = (CheckBox) findViewById(R.id.auto_update);
        // position must index both Prefs lists, which are read in parallel at the same index.
        autoUpdate.setChecked(app.getPrefs().getStatusAutoUpdate().get(position));
        updateString = (EditText) findViewById(R.id.update_string);
        updateString.setText(app.getPrefs().getStatusUpdateString().get(position));
        cancelButton = (Button) findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        dismiss();
                    }
                }
        );
        saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(
                new Button.OnClickListener(){
                    public void onClick(View v){
                        // Values are read from the widgets at click time, so a field left
                        // untouched saves the value it was loaded with.
                        app.changeTwitterProps(autoUpdate.isChecked(),updateString.getText().toString(),position);
                        dismiss();
                    }
                }
        );
    }
}
