package com.calbedor.client;

import java.util.Vector;

/**
 * A connection to the retrieval server, through the native client library. It keeps the result
 * sets opened on it; close closes them before the native connection.
 */
public class TRSConnection
{
    /**
     * Joins the "name=value" pairs of insert and update; ordinary text does not hold it.
     */
    public char m_cDivider = '\u001e';
    /**
     * 0 means not connected.
     */
    public long m_hConnect = 0;
    private Vector m_vOpenedResultSets = new Vector();

    public TRSConnection()
    {
    }

    /**
     * Closes any connection this object held before, then opens a new one.
     */
    public void connect(String strHost, String strPort, String strUser, String strPassword)
        throws TRSException
    {
        close();
        m_hConnect = TRSJNIV61.TRS_Connect(strHost, strPort, strUser, strPassword);
        if(m_hConnect == 0)
            throw newTRSException();
    }

    /**
     * Closes every result set still open on this connection, then the native connection. It can
     * be called repeatedly.
     */
    public void close()
    {
        TRSResultSet[] _oaResultSets = new TRSResultSet[m_vOpenedResultSets.size()];
        m_vOpenedResultSets.copyInto(_oaResultSets);
        m_vOpenedResultSets.clear();
        for(int i=0; i<_oaResultSets.length; i++)
            _oaResultSets[i].close();
        if(m_hConnect != 0)
            TRSJNIV61.TRS_Disconnect(m_hConnect);
        m_hConnect = 0;
    }

    public long getHandle()
    {
        return m_hConnect;
    }

    /**
     * The native library's last error on this connection.
     */
    public TRSException newTRSException()
    {
        return new TRSException(TRSJNIV61.TRS_GetLastError(m_hConnect));
    }

    public void addOpenedResultSet(TRSResultSet oResultSet)
    {
        if(!m_vOpenedResultSets.contains(oResultSet))
            m_vOpenedResultSets.addElement(oResultSet);
    }

    public void removeOpenedResultSet(TRSResultSet oResultSet)
    {
        m_vOpenedResultSets.removeElement(oResultSet);
    }

    /**
     * Each of these returns the native result, a negative one on failure, and does not throw.
     */
    public int executeDelete(String strName, String strOwner, String strWhere, boolean bFastEnable)
    {
        return TRSJNIV61.TRS_ExecuteDelete(m_hConnect, strName, strOwner, strWhere, bFastEnable);
    }

    /**
     * strValues holds "name=value" pairs joined by m_cDivider.
     */
    public int executeUpdate(String strName, String strOwner, String strValues, String strWhere)
    {
        return TRSJNIV61.TRS_ExecuteUpdate(m_hConnect, strName, strOwner, strValues, strWhere, m_cDivider);
    }

    public int executeInsert(String strName, String strOwner, String strValues)
    {
        return TRSJNIV61.TRS_ExecuteInsert(m_hConnect, strName, strOwner, strValues, m_cDivider);
    }
}
