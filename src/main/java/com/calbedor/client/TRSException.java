package com.calbedor.client;

/**
 * The error of a library call. Codes from 500000 on are the library's own; the native library's
 * errors carry its last error text, which starts with its own code.
 */
public class TRSException extends Exception
{
    public TRSException(String strMessage)
    {
        super(strMessage);
    }

    /**
     * The message holds the code, what went wrong and the detail: 500021 with "AGE" gives
     * "500021 invalid column: AGE".
     */
    public static TRSException New(int iCode, String strDetail)
    {
        String _strText = null;
        switch(iCode)
        {
            case 500002: _strText = "no connection"; break;
            case 500017: _strText = "no column value set"; break;
            case 500018: _strText = "no open result"; break;
            case 500019: _strText = "no current record, move to one first"; break;
            case 500020: _strText = "empty column name"; break;
            case 500021: _strText = "invalid column"; break;
            case 500022: _strText = "column type does not fit, wanted"; break;
            case 500023: _strText = "empty value"; break;
            case 500024: _strText = "no column info for the section"; break;
            case 500025: _strText = "column list does not match the column count"; break;
            case 500026: _strText = "empty delete condition"; break;
            case 500027: _strText = "value holds the connection divider"; break;
            default: _strText = "error"; break;
        }
        if(strDetail != null && strDetail.length() != 0)
            _strText = _strText + ": " + strDetail;
        return new TRSException(iCode + " " + _strText);
    }
}
