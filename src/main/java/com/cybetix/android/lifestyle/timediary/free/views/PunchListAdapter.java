/*
 * Feeds the list of punches into a list view, with one PunchListItem row per punch. A tap stores
 * the row's punch on the application object and opens PunchDetail. A long press opens a
 * delete/edit/cancel dialog. Delete asks for confirmation first. Edit hands this adapter and the
 * row index to EditDialog, which can call setNotes back. Every change goes through the application
 * object by list index, and then the screen finishes itself and starts a fresh activity instead of
 * refreshing the adapter in place.
 */
package com.cybetix.android.lifestyle.timediary.free.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cybetix.android.lifestyle.timediary.free.EditDialog;
import com.cybetix.android.lifestyle.timediary.free.PunchDetail;
import com.cybetix.android.lifestyle.timediary.free.R;
import com.cybetix.android.lifestyle.timediary.free.StatusList;
import com.cybetix.android.lifestyle.timediary.free.TDApp;
import com.cybetix.android.lifestyle.timediary.free.TimeDiary;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

import java.util.ArrayList;

public class PunchListAdapter extends BaseAdapter {
   
   private ArrayList<Punch> punches;
   private Context context;
   /**
    * Holds whichever dialog is showing now, so the button handlers can dismiss it. Each new dialog
    * replaces it.
    */
   private AlertDialog ad;
   
   public PunchListAdapter(ArrayList<Punch> punches, Context context){
      this.punches=punches;
      this.context=context;
   }
   
   public int getCount(){
      return this.punches.size();
   }
   
   public Object getItem(int index){
      if(this.punches==null) return null;
      return this.punches.get(index);
   }
   
   public long getItemId(int index){
      // The position is used as the id, which matches the index-based calls to the application
      // object.
      return index;
   }
   
   /**
    * Reuses the recycled row when one is given. It binds the punch and sets new listeners on every
    * call, so a reused row captures the punch and index of its current position.
    */
   public View getView(final int index, View v, ViewGroup vg){
      
      TDApp app = (TDApp)((Activity)context).getApplication();
      
      PunchListItem pli;
      
      if(v==null){
         pli=(PunchListItem)View.inflate(context, R.layout.punch_list_item, null);
      }else{
         pli=(PunchListItem)v;
      }
      
      pli.setPunch(this.punches.get(index), app.getPrefs());
      final Punch punch=pli.getPunch();
      pli.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
            TDApp app=(TDApp)((Activity)context).getApplication();
            app.setDetailPunch(punch);
            context.startActivity(new Intent(context, PunchDetail.class));
         }
      });
      
      pli.setOnLongClickListener(new View.OnLongClickListener() {
         
         @Override
         public boolean onLongClick(View v) {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            createAlertDialog(index);
            return true;
         }
      });
      
      return pli;
   }
   
   private void createAlertDialog(final int index){
      this.ad=new AlertDialog.Builder(context)
      .setTitle(R.string.delete_edit_punch_title)
      .setMessage(R.string.delete_edit_punch_message)
      .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ad.dismiss();
            confirmDelete(index);
         }
      })
      .setNeutralButton(R.string.edit, new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ad.dismiss();
            editPunch(index);
         }
      })
      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ad.dismiss();
         }
      })
      .create();
      this.ad.show();
   }
   
   /**
    * A second dialog stands between the Delete choice and the actual removal.
    */
   protected void confirmDelete(final int index) {
      this.ad=new AlertDialog.Builder(context)
      .setTitle(R.string.confirm_delete)
      .setMessage(R.string.confirm_delete_message)
      .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ad.dismiss();
            deletePunch(index);
         }
      })
      .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
         
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ad.dismiss();
         }
      })
      .create();
      
      this.ad.show();
   }
   
   /**
    * The punch is removed by position on the application object, and then this activity is
    * finished and TimeDiary is started, so the list is rebuilt from the updated data.
    */
   private void deletePunch(int index){
      TDApp app=(TDApp)(((Activity)context).getApplication());
      app.deletePunch(index);
      ((Activity)context).finish();
      context.startActivity(new Intent(context, TimeDiary.class));
   }
   
   private void editPunch(int index){
      // The dialog receives this adapter and the index so that it can call setNotes for the same
      // row.
      EditDialog editDialog=new EditDialog(this.context, R.style.Theme_Dialog, this, index);
      editDialog.show();
   }
   
   public void setNotes(String notes, int index){
      TDApp app=(TDApp)(((Activity)context).getApplication());
      // The notes are set on the app's punch at this index and on its row. StatusList is then
      // started in place of this screen.
      app.changeNotes(notes, index);
      
      ((Activity)context).finish();
      context.startActivity(new Intent(context, StatusList.class));
   }
}
