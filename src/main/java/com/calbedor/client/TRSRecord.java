/*
 * Holds the fields that describe the current record, filled in by getRecord.
 */
package com.calbedor.client;

/**
 * The current record's info, as getRecord gives it.
 */
public class TRSRecord
{
    public long lRecordID = 0;
    public long lViewID = 0;
    public long lBaseID = 0;
    public int iSection = 0;
    public String strName = null;
    public String strOwner = null;
    public String strBaseName = null;
    public String strBaseOwner = null;
    public int iColumnNum = 0;
    public boolean bCryptDenied = false;
    /**
     * True for a record that is still in the result after it was deleted on the server.
     */
    public boolean bDeleted = false;
    public double lfRelevance = 0.0;
}
