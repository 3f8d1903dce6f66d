/*
 * Makes the base connection throw this package's TRSException and track this package's result sets
 * in a list of its own. The base connect calls close and newTRSException, which this class
 * overrides, so reconnecting first closes these result sets, and a failed connect already throws
 * this package's type. The cast in connect relies on that.
 */
package com.brarolin.trs;

import java.util.Vector;

/**
 * This package's name for {@link com.calbedor.client.TRSConnection}. It keeps this package's
 * result sets and throws this package's exception.
 */
public class TRSConnection extends com.calbedor.client.TRSConnection
{
    /**
     * This list is separate from the base class's private one: add and remove here never reach it,
     * and contains keeps each result set in it at most once.
     */
    private Vector m_vOpenedResultSets = new Vector();

    /**
     * The connection's failure is this package's exception, from newTRSException.
     */
    public void connect(String strHost, String strPort, String strUser, String strPassword)
        throws TRSException
    {
        try
        {
            super.connect(strHost, strPort, strUser, strPassword);
        }
        catch(com.calbedor.client.TRSException e) { throw (TRSException)e; }
    }

    public void close()
    {
        // The list is copied and cleared before any close runs, so the loop walks a fixed array
        // whatever those closes do to the list; super.close then drops the native connection.
        TRSResultSet[] _oaResultSets = new TRSResultSet[m_vOpenedResultSets.size()];
        m_vOpenedResultSets.copyInto(_oaResultSets);
        m_vOpenedResultSets.clear();
        for(int i=0; i<_oaResultSets.length; i++)
            _oaResultSets[i].close();
        super.close();
    }

    /**
     * Keeps the native library's last error text, such as "10001 no user name", in this package's
     * type.
     */
    public TRSException newTRSException()
    {
        return new TRSException(super.newTRSException().getMessage());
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
}
