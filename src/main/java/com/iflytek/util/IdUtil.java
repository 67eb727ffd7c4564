/*
 * Builds numeric IDs from the current time to the millisecond plus a random three-digit suffix, as
 * a string or parsed to a long.
 */
package com.iflytek.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class IdUtil
{
    public static void main(String[] args) throws Exception
    {
        System.out.println(getSequence());
        System.out.println(getSid());
    }
    
    public static String getSequence()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmssSSS");
        Random r = new Random();
        String str = dateFormat.format(new Date());
        // nextInt(900) + 100 spans 100 to 999, so the string always has 15 + 3 = 18 digits.
        int tmp = r.nextInt(900) + 100;
        str = str + tmp;
        return str;
    }
    
    public static long getSid()
    {
        long sid = 0;
        try
        {
            sid = Long.parseLong(getSequence());
        }
        catch (NumberFormatException e)
        {
        }
        
        return sid;
    }
    
}
