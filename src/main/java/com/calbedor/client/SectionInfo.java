package com.calbedor.client;

/**
 * One section of a result: the database it comes from, its columns and counts.
 */
public class SectionInfo
{
    public String strName = null;
    public String strOwner = null;
    public int iType = 0;
    public int iColumnNum = 0;
    public String strColumns = null;
    public int iRecordNum = 0;
    public int iHitPointNum = 0;
}
