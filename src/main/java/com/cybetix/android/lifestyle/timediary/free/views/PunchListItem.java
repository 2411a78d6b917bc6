/*
 * A single list row that shows a punch's name, its start date and its length. onFinishInflate
 * finds the child text views once the layout is inflated, and setPunch fills them. setPunch
 * therefore works only on a row built from the layout, as PunchListAdapter does.
 */
package com.cybetix.android.lifestyle.timediary.free.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybetix.android.lifestyle.timediary.free.R;
import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;
import com.cybetix.android.lifestyle.timediary.free.punches.Punch;

public class PunchListItem extends RelativeLayout {
   
   private Punch punch;
   private TextView name;
   private TextView dateLabel;
   private TextView date;
   private TextView length;

   public PunchListItem(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   
   @Override
   protected void onFinishInflate(){
      super.onFinishInflate();
      
      this.name=(TextView)findViewById(R.id.name);
      this.dateLabel=(TextView)findViewById(R.id.start_text);
      this.date=(TextView)findViewById(R.id.start);
      this.length=(TextView)findViewById(R.id.length);
   }
   
   /**
    * Formats the date through the shared Prefs object. The time flag is switched off for the call
    * and then put back.
    */
   public void setPunch(Punch p, Prefs prefs){
      this.punch=p;
      
      this.name.setText(p.getName());
            
      if(prefs.isShowDate()){
         // list shows the date only, so hide the time while formatting
         boolean showTime=prefs.isShowTime();
         
         prefs.setShowTime(false);
         this.date.setText(p.getStartString(prefs));
         
         // Restoring the saved flag keeps other screens that read the same Prefs showing the time
         // as the user chose.
         prefs.setShowTime(showTime);
      }else{
         // Both the label and the value are hidden when the date is turned off in Prefs.
         this.dateLabel.setVisibility(View.GONE);
         this.date.setVisibility(View.GONE);
      } 
      
      this.length.setText(p.getLengthString());
   }
   
   public Punch getPunch(){
      return this.punch;
   }
}
