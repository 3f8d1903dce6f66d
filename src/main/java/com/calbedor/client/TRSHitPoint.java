package com.calbedor.client;

/**
 * One occurrence of a search term in a column.
 */
public class TRSHitPoint
{
    public int iSegment = 0;
    public int iSentence = 0;
    public int iPosition = 0;
    public int iStart = 0;
    public int iLength = 0;
    public int iCStart = 0;
    public int iCLength = 0;
    public int iBeginRow = 0;
    public int iBeginCol = 0;
    public int iEndRow = 0;
    public int iEndCol = 0;
    public int iBlank = 0;
}
