/*
 * Turns a date column's "yyyy.MM.dd" text into a java.util.Date at local midnight, so "2024.03.05"
 * gives 5 March 2024.
 */
package com.calbedor.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A date column's value, parsed from the server's "yyyy.MM.dd" text.
 */
public class Date extends java.util.Date
{
    public Date(String strDate)
    {
        super(parseServerDate(strDate));
    }

    /**
     * A parse failure becomes an unchecked IllegalArgumentException, so the constructor declares
     * no checked exception.
     */
    private static long parseServerDate(String strDate)
    {
        try
        {
            return new SimpleDateFormat("yyyy.MM.dd").parse(strDate).getTime();
        }
        catch(ParseException e) { throw new IllegalArgumentException("not a date: " + strDate); }
    }
}
