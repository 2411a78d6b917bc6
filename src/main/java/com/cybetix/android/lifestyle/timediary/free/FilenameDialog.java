package com.cybetix.android.lifestyle.timediary.free;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Dialog that asks for the name of the export file; OK hands it to the diary, which adds .txt.
 * It reuses the edit dialog's layout, whose text field holds the name.
 */
public class FilenameDialog extends Dialog{
    private TimeDiary context;
    private EditText filename;
    private Button okButton;
    private Button cancelButton;
    
    public FilenameDialog(TimeDiary context,int theme){
        super(context,theme);
        setTitle(R.string.send_to);
        this.context = context;
    }
    
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_dialog);
        setUpViews();
    }
    
    private void setUpViews(){
        filename = (EditText) findViewById(R.id.notes);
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
                        dismiss();
                        context.streamFile(filename.getText().toString());
                    }
                }
        );
    }
}
