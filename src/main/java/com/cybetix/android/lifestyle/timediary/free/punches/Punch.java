/*
 * Models one timed entry (a punch) and turns it into display text. The full constructor builds a
 * finished punch; the shorter one builds a running punch with no end and a length of -1. The
 * string getters read that -1 marker and the passed Prefs to choose between formatted text and a
 * "--- Not Completed ---" placeholder, so a running punch must keep length at -1 until its end is
 * set.
 */
package com.cybetix.android.lifestyle.timediary.free.punches;

import com.cybetix.android.lifestyle.timediary.free.prefs.Prefs;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Punch{
   
   /**
    * Indexed by Calendar.MONTH, which runs from 0 for January to 11.
    */
   private final String[] MONTHS={"January","February","March",
             "April","May","June",
             "July","August","September",
             "October","November","December"};
   
   private final String[] MONTHS_SHORT={"Jan","Feb","Mar",
                               "Apr","May","Jun",
                               "Jul","Aug","Sep",
                               "Oct","Nov","Dec"};
   
   private final String[] AM_PM={"am","pm"};
   
   /**
    * Left at 0 by the four-argument constructor until setId is called.
    */
   private long id;
   private String name;
   private String timeZone;
   private GregorianCalendar start;
   private GregorianCalendar end;
   /**
    * Elapsed milliseconds, or -1 while the punch is not completed; the string getters test for
    * this value.
    */
   private long length;
   
   private String notes;
   
   public Punch(long id, String name, String timeZone, GregorianCalendar start, GregorianCalendar end, long length, String notes){
      this.id=id;
      this.name = name;
      this.timeZone = timeZone;
      this.start = start;
      this.end = end;
      this.length = length;
      
      this.notes = notes;
   }
   
   /**
    * Builds a running punch: end stays null and length is -1, so the end and length strings show
    * the placeholder.
    */
   public Punch(String name, String timeZone, GregorianCalendar start, String notes){
      this.name = name;
      this.timeZone = timeZone;
      this.start = start;
      this.length = -1;
      
      this.notes = notes;
   }
   
   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public String getName() {
      return name;
   }
   
   public void setName(String name){
      this.name=name;
   }
   
   public String getTimeZone(){
      return this.timeZone;
   }
   
   public GregorianCalendar getStart() {
      return start;
   }
   
   public String getStartString(Prefs p){
      return this.parseDate(p, true);
   }
   
   public GregorianCalendar getEnd() {
      return end;
   }
   
   public String getEndString(Prefs p){
      return this.parseDate(p, false);
   }
   
   public void setEnd(GregorianCalendar end){
      this.end=end;
   }

   public long getLength() {
      return length;
   }
   
   /**
    * Splits the milliseconds into zero-padded hours, minutes and seconds by integer division,
    * taking each earlier unit out first. For example, 3725000 ms gives 1 h, then 125000/60000 = 2
    * min, then 5000/1000 = 5 s, which prints "01:02:05". Hours of 100 or more print all their
    * digits.
    */
   public String getLengthString(){
      String result="";
      if(this.length!=-1){
         int hrs=Math.round(this.length/(3600*1000));
         result+=(hrs>=10)?(String.valueOf(hrs)):("0"+hrs);
         int mins=Math.round((this.length-(hrs*1000L*60*60))/(60*1000));
         result+=":"+((mins>=10)?mins:("0"+mins));
         int secs=Math.round((this.length-(hrs*1000L*60*60)-(mins*1000*60))/1000);
         result+=":"+((secs>=10)?secs:("0"+secs));
      }else{
         result="--- Not Completed ---";
      }
      return result;
   }

   public void setLength(long length) {
      this.length = length;
   }

   public String getNotes() {
      return notes;
   }

   public void setNotes(String notes) {
      this.notes = notes;
   }

   /**
    * Fills the Prefs date format by replacing tokens with the chosen calendar's fields, then
    * appends the time. The start always formats. The end formats only when a length is set,
    * because a running punch has no end calendar.
    */
   private String parseDate(Prefs p, boolean start){
      String result="";
      GregorianCalendar d;
      
      if(start){
         d=this.start;
      }else{
         d=this.end;
      }
      
      if((this.length!=-1)||(start)){      
         if(p.isShowDate()){
            String dateText=p.getDateFormat();
            // MMMM is tested before MMM because "MMMM" contains "MMM" and would otherwise leave a
            // stray M. The MM fallback and DD are not zero-padded, so March 5 gives "3" and "5".
            if(dateText.contains("MMMM")){
               dateText=dateText.replace("MMMM", MONTHS[d.get(Calendar.MONTH)]);
            }else if(dateText.contains("MMM")){
               dateText=dateText.replace("MMM", MONTHS_SHORT[d.get(Calendar.MONTH)]);
            }else{
               dateText=dateText.replace("MM", String.valueOf(d.get(Calendar.MONTH)+1));
            }
            dateText=dateText.replace("DD", String.valueOf(d.get(Calendar.DAY_OF_MONTH)));
            if(dateText.contains("YYYY")){
               dateText=dateText.replace("YYYY",String.valueOf(d.get(Calendar.YEAR)));
            }else{
               // two-digit year
               int year=d.get(Calendar.YEAR)-1900;
               while(year>=100){
                  year-=100;
               }
               dateText=dateText.replace("YY",((year>=10)?String.valueOf(year):"0"+String.valueOf(year)));
            }
            result+=dateText;
         }
         
         if((p.isShowDate())&&(p.isShowTime())){
            result+=" at ";
         }
         
         if(p.isShowTime()){
            int mins=d.get(Calendar.MINUTE);
            int secs=d.get(Calendar.SECOND);
            String time="";
            if(p.isMilTimeFormat()){
               int h24=d.get(Calendar.HOUR_OF_DAY);
               time+=((h24<10)?("0"+h24):h24)+":";
               time+=((mins<10)?("0"+mins):mins)+":";
               time+=((secs<10)?("0"+secs):secs);
            }else{
               // Calendar.HOUR is 0 for noon and midnight, so it is shown as 12. For example,
               // 13:05:09 prints "01:05:09 pm".
               int h12=d.get(Calendar.HOUR);
               if(h12==0){
                  h12=12;
               }
               time+=((h12<10)?("0"+h12):h12)+":";
               time+=((mins<10)?("0"+mins):mins)+":";
               time+=((secs<10)?("0"+secs):secs)+" ";
               time+=AM_PM[d.get(Calendar.AM_PM)];
            }
            
            result+=time;
         }
      }else{
         // With neither date nor time shown, an unfinished end returns an empty string rather than
         // the placeholder.
         if((p.isShowDate())||(p.isShowTime())){
            result="--- Not Completed ---";
         }
      }
        
      return result;
   }

}
