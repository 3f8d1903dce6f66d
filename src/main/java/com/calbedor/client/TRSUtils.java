package com.calbedor.client;

import java.util.Vector;

public class TRSUtils
{
    /**
     * The pieces between a literal delimiter: "a;;b" split on ";" gives "a", "", "b". A null
     * source gives null.
     */
    public static String[] split(String strSource, String strDelimiter)
    {
        if(strSource == null)
            return null;
        Vector _vPieces = new Vector();
        int _iStart = 0;
        int _iPos = 0;
        while((_iPos = strSource.indexOf(strDelimiter, _iStart)) >= 0)
        {
            _vPieces.addElement(strSource.substring(_iStart, _iPos));
            _iStart = _iPos + strDelimiter.length();
        }
        _vPieces.addElement(strSource.substring(_iStart));
        String[] _saPieces = new String[_vPieces.size()];
        _vPieces.copyInto(_saPieces);
        return _saPieces;
    }

    /**
     * The int after "NAME=" in the first piece that starts with it; 0 when no piece does or the
     * text is not a number.
     */
    public static int getIntPropertValue(String[] saProperties, String strName)
    {
        if(saProperties == null)
            return 0;
        String _strPrefix = strName + "=";
        for(int i=0; i<saProperties.length; i++)
        {
            if(saProperties[i].startsWith(_strPrefix))
            {
                try
                {
                    return Integer.parseInt(saProperties[i].substring(_strPrefix.length()).trim());
                }
                catch(NumberFormatException e) { return 0; }
            }
        }
        return 0;
    }
}
