package com.calbedor.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;

/**
 * A connection to the stand-in and a result set on it for each test, closed after it.
 */
public abstract class Connected
{
    protected TRSConnection m_conn;
    protected TRSResultSet m_rs;

    interface Action
    {
        void run() throws TRSException;
    }

    @Before
    public void connect() throws TRSException
    {
        m_conn = new TRSConnection();
        m_conn.connect("localhost", "8888", "system", "");
        m_rs = new TRSResultSet(m_conn);
    }

    @After
    public void close()
    {
        m_conn.close();
    }

    /**
     * The action throws a TRSException whose message starts with the text.
     */
    protected static void assertFails(String strExpected, Action oAction)
    {
        try
        {
            oAction.run();
            fail("no TRSException, wanted " + strExpected);
        }
        catch(TRSException e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith(strExpected));
        }
    }
}
