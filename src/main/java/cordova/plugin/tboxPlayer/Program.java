/*
 * Holds one broadcast entry whose start and stop text is parsed as UTC in the form yyyy-MM-dd
 * HH:mm:ss.
 */
package cordova.plugin.tboxPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class Program {
    public Date start;
    public Date stop;
    public String title;

    public Program(String start, String stop, String title ) {
        this.start = getDateFromString(start, "yyyy-MM-dd HH:mm:ss");
        this.stop = getDateFromString(stop, "yyyy-MM-dd HH:mm:ss");
        this.title = title;
    }

    private Date getDateFromString(String strDate, String pattern){
        Date convertedDate = null;
        DateFormat dateFormat = new SimpleDateFormat(pattern);
       
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
       // Text that fails to parse, null included, prints a stack trace and leaves the date null
       // instead of throwing, so readers of start and stop must expect null.
       try {
           convertedDate = dateFormat.parse(strDate);
       
       } catch (Exception e) {
           e.printStackTrace();
       }

       return convertedDate;

     }
    
}
