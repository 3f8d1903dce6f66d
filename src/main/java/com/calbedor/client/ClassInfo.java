package com.calbedor.client;

/**
 * One class of a classified result: the value and how many hits hold it.
 */
public class ClassInfo
{
    public String strValue = null;
    public int iRecordNum = 0;
}
