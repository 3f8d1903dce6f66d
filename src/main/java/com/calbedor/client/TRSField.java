package com.calbedor.client;

/**
 * One value of a column of the current record.
 */
public class TRSField
{
    public String strName = null;
    public int iType = 0;
    public String strValue = null;
}
