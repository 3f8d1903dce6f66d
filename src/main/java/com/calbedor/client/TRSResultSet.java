/*
 * Wraps a native search-result handle from TRSJNIV61 so callers can run record, index-word or
 * ranked pick searches, move a cursor over the hits, read column values in many forms, and write
 * edits back through the owning TRSConnection. Each execute method closes any previous handle,
 * opens a new one, registers this object with the connection and sizes the per-section column
 * cache; close undoes all of that. Nearly every reader first calls updateRecordInfo, which fetches
 * the current record's metadata once per cursor move and loads or reuses that record's section
 * column layout. Values set with setString collect in m_vCurRecordValues until update or insert
 * joins them with the connection divider and sends them. When no handle is open, some methods
 * return quietly and others throw, depending on the method.
 */
package com.calbedor.client;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.Vector;

public class TRSResultSet
{
    /**
     * Owning connection. It supplies the native connection handle, the field divider and exception
     * building. It stays null after the no-argument constructor until setConnection is called.
     */
    private TRSConnection m_conn = null;
    /**
     * Native result handle, where 0 means closed or never opened. Most methods test it before
     * calling native code. It is volatile, so a write from one thread is visible to others.
     */
    private volatile long m_hSelect = 0;

    /**
     * When true, updateRecordInfo reads index-word info instead of record info. close_internal
     * resets it to false.
     */
    private boolean m_bWordSelect = false;
    private int m_iResultID = 0;
    private int m_iTotalSteps = 0;
    private int m_iSectionNum = 0;
    private int m_iStatisticNum = 0;
    private int m_iClassNum = 0;
    /**
     * Record totals. In partial-report mode, updateRecordInfo replaces them with the nonzero
     * estimates the native layer returns. m_lValidNum bounds moveTo and drives getPageCount.
     */
    private long m_lRecordNum = 0;
    private long m_lValidNum = 0;
    private long m_lHitPointsNum = 0;
    /**
     * Rows per page, starting at 16. setBufferSize replaces it with the read size it actually
     * passed to the native layer.
     */
    private int m_iPageSize = 16;
    /**
     * Last page number given to setPage. setPageSize reapplies it after resizing.
     */
    private int m_iPageNo = 1;
    /**
     * While m_bPartReport is set and m_bEstimateEnd is not, moveTo fetches the record before
     * checking bounds, and setBufferSize asks for one extra row.
     */
    private boolean m_bPartReport = false;
    private boolean m_bEstimateEnd = false;
    /**
     * close_internal moves the current expression into m_sLastWhereExpr. A later executeSelect
     * with bContinue can then AND its own condition onto it.
     */
    private String m_sCurWhereExpr = null;
    private String m_sLastWhereExpr = null;
    /**
     * Ignore mode: an out-of-range column yields a fallback instead of an exception. String
     * getters return m_sInvalidColumnValue in that case.
     */
    private boolean m_bInvalidColumnIgnore = false;
    private String m_sInvalidColumnValue = "";

    /**
     * Cleared by moveTo and set by updateRecordInfo, so native record info is fetched at most once
     * per cursor position.
     */
    private boolean m_bRecordInfoReady = false;
    private int m_iCurSectionNo = -1;
    /**
     * A value of -1 means no record is positioned, and updateRecordInfo throws in that state.
     */
    private long m_lCurRecordNo = -1;
    private ResultSectionColumnInfo[] m_aCurColumnInfo = null;
    /**
     * One slot per column of the current record. Each slot is null or a "name=value" string, and
     * null slots are skipped when joining.
     */
    private Vector m_vCurRecordValues = new Vector();
    /**
     * One slot per result section, sized by the execute methods. A null slot is filled the first
     * time updateSectionInfo sees that section.
     */
    private Vector m_vCachedColumnInfo = new Vector();
    private ResultRecordInfo m_oCurRecordInfo = new ResultRecordInfo();
    private ResultIndexWordInfo m_oCurIndexWordInfo = new ResultIndexWordInfo();

    /**
     * Maps lowercase file extensions to content types for getContentType. It loads once when the
     * class initialises, so a missing bundle makes class loading fail.
     */
    private static ResourceBundle m_oBundle = ResourceBundle.getBundle("com.calbedor.client.resouce.format");

    /**
     * Section metadata filled by TRS_Result_GetSectionInfo. strColumns is a semicolon list whose
     * entries may carry a comma-separated alias suffix.
     */
    public final static class ResultSectionInfo
    {
        public String strName = null;
        public String strOwner = null;
        public String strColumns = null;
        public int iColumnNum = 0;
        public int iObjectType = 0;
        public long lRecordNum = 0;
        public long lHitPointNum = 0;

        ResultSectionInfo(){reset();}

        /**
         * Clears only the numeric fields; the string fields keep whatever they held.
         */
        void reset()
        {
            iColumnNum = 0;
            iObjectType = 0;
            lRecordNum = 0;
            lHitPointNum = 0;
        }

    };

    /**
     * One column of a section layout. strAlias holds everything after the first comma of the
     * entry. iColumnType is cached by getColumnType, and a value of 0 makes that method ask the
     * native layer again.
     */
    public final static class ResultSectionColumnInfo
    {
        public String strName = null;
        public String strAlias = null;
        public int iColumnType = 0;

        ResultSectionColumnInfo(){reset();}

        void reset()
        {
            iColumnType = 0;
        }

    };

    /**
     * Current-record metadata written by TRS_Result_GetRecordInfo. iSectionNo is also passed in as
     * the section of the previous record.
     */
    public final static class ResultRecordInfo
    {
        public String strName = null;
        public String strOwner = null;
        public int iSectionNo = -1;
        public int iColumnNum = 0;
        public long lRecordID = 0;
        public long lViewID = 0;
        public long lBaseID = 0;
        public double lfRelevance = 0.0;
        public boolean bIsDeleted = false;
        public boolean bIsCrypted = false;
        public long lEstimateNew = 0;
        public long lEstimateValid = 0;
        public boolean bEstimateEnd = false;

        ResultRecordInfo(){reset();}

        /**
         * Setting iSectionNo back to -1 guarantees that the next updateRecordInfo sees a section
         * change and loads the column layout.
         */
        void reset()
        {
            iSectionNo = -1;
            iColumnNum = 0;
            lRecordID = 0;
        }
    };

    /**
     * Per-word data for index-word searches. Its counters are narrowed to int by the getIndexWord
     * getters.
     */
    public final static class ResultIndexWordInfo
    {
        public String strWord = null;
        public long lHitNum = 0;
        public long lFrequence = 0;
        public long lIndentNum = 0;

        ResultIndexWordInfo(){reset();}

        void reset()
        {
            lHitNum = 0;
            lFrequence = 0;
            lIndentNum = 0;
        }
    };

    /**
     * Joins the non-null edit slots in column order, separated by the connection divider. For
     * example, slots [null, "TITLE=a", null, "BODY=b"] give "TITLE=a", the divider, then "BODY=b".
     * Throws 500017 when no slot is set, so update and insert never send an empty change.
     */
    private String getRecordValues()
        throws TRSException
    {
        String _strRecordValues = null;
        String _strColumnValue = null;
        for(int i=0; i<m_vCurRecordValues.size(); i++)
        {
            _strColumnValue = (String)m_vCurRecordValues.elementAt(i);
            if(_strColumnValue != null)
            {
                if(_strRecordValues == null)
                    _strRecordValues = _strColumnValue;
                else
                    _strRecordValues = _strRecordValues + m_conn.m_cDivider + _strColumnValue;
            }
        }
        if(_strRecordValues == null)
            throw TRSException.New(500017, "");
        return _strRecordValues;
    }

    private void updateSectionInfo(int iSectionNo)
        throws TRSException
    {
        m_iCurSectionNo = iSectionNo;
        // Vector.elementAt throws if iSectionNo is outside the size the execute methods gave the
        // cache.
        m_aCurColumnInfo = (ResultSectionColumnInfo[])m_vCachedColumnInfo.elementAt(iSectionNo);
        if(m_aCurColumnInfo != null)
            return;

        // Cache miss: build the layout from the native section description.
        ResultSectionInfo _oSectInfo = new ResultSectionInfo();
        TRSJNIV61.TRS_Result_GetSectionInfo(m_hSelect, iSectionNo, _oSectInfo);
        // Both a nonzero column count and a non-empty column list are required before parsing.
        if(_oSectInfo.iColumnNum == 0 || _oSectInfo.strColumns == null || _oSectInfo.strColumns.length() == 0)
            throw TRSException.New(500024, "");

        m_aCurColumnInfo = new ResultSectionColumnInfo[_oSectInfo.iColumnNum];
        // The array is stored in the cache before its entries are filled, so later visits to this
        // section reuse the same array.
        m_vCachedColumnInfo.setElementAt(m_aCurColumnInfo, iSectionNo);
        // The semicolon split must yield exactly iColumnNum entries, or 500025 is thrown.
        String[] _saColumnNameSplits = TRSUtils.split(_oSectInfo.strColumns, ";");
        if(_saColumnNameSplits == null || _saColumnNameSplits.length != _oSectInfo.iColumnNum)
            throw TRSException.New(500025, "");

        for(int i=0; i<_oSectInfo.iColumnNum; i++)
        {
            m_aCurColumnInfo[i] = new ResultSectionColumnInfo();
            m_aCurColumnInfo[i].strName = _saColumnNameSplits[i];
            // An entry such as "TITLE,T,TI" becomes name "TITLE" with alias text "T,TI", which
            // findColumn walks later.
            int _iPos = m_aCurColumnInfo[i].strName.indexOf(',');
            if(_iPos != -1)
            {
                m_aCurColumnInfo[i].strAlias = m_aCurColumnInfo[i].strName.substring(_iPos+1);
                m_aCurColumnInfo[i].strName = m_aCurColumnInfo[i].strName.substring(0, _iPos);
            }
        }
    }

    /**
     * Lazily loads the current record's metadata. It requires an open handle and a positioned
     * cursor, and returns at once if already loaded. It returns false only in partial-report mode,
     * when the native read fails with one of the listed error prefixes; moveTo treats that as
     * running past the end.
     */
    private boolean updateRecordInfo()
        throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, "");
        if(m_lCurRecordNo == -1)
            throw TRSException.New(500019, String.valueOf(m_lCurRecordNo));

        if(m_bRecordInfoReady)
            return true;

        int _iResult = 0;
        // Kept so the section layout is reloaded only when the record belongs to a different
        // section.
        int _iOldSection = m_oCurRecordInfo.iSectionNo;
        if(m_bWordSelect)
            _iResult = TRSJNIV61.TRS_Result_GetIndexWordInfo(m_hSelect, m_lCurRecordNo, m_oCurIndexWordInfo);
        else
        {
            // The previous section number goes in, and the same object receives the new record's
            // fields.
            _iResult = TRSJNIV61.TRS_Result_GetRecordInfo(m_hSelect, m_lCurRecordNo, m_oCurRecordInfo.iSectionNo, m_oCurRecordInfo);
            // moveTo has already cleared the edit vector, so this leaves one null slot per column
            // of the new record.
            m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
            if(m_bPartReport)
            {
                if(m_oCurRecordInfo.bEstimateEnd)
                    m_bEstimateEnd = true;
                // Only nonzero estimates overwrite the stored totals, so a record that reports
                // none keeps the last known counts.
                if(m_oCurRecordInfo.lEstimateNew != 0)
                    m_lRecordNum = m_oCurRecordInfo.lEstimateNew;
                if(m_oCurRecordInfo.lEstimateValid != 0)
                    m_lValidNum = m_oCurRecordInfo.lEstimateValid;

                if(_iResult < 0)
                {
                    // The connection's last error text is matched by prefix. A match ends the read
                    // with false instead of an exception.
                    String[] _saIgnoreErrs = { "18533", "20622", "20627", "20632", "21013", "21023"};
                    String _sLastErr = TRSJNIV61.TRS_GetLastError(m_conn.m_hConnect);
                    if(_sLastErr != null)
                    {
                        for(int i=0; i<_saIgnoreErrs.length; i++)
                        {
                            if(_sLastErr.startsWith(_saIgnoreErrs[i]))
                                return false;
                        }
                    }
                }
            }
        }
        // Any other negative native result becomes an exception built from the connection's last
        // error.
        if(_iResult < 0)
            throw m_conn.newTRSException();
        // After a reset the stored section is -1, so the first record read always loads its
        // layout.
        if(_iOldSection != m_oCurRecordInfo.iSectionNo)
            updateSectionInfo(m_oCurRecordInfo.iSectionNo);

        m_bRecordInfoReady = true;
        return true;
    }

    /**
     * Valid columns are 0 up to the record's iColumnNum minus one. Outside that range it throws
     * 500021, or in ignore mode returns false so the caller can return its own fallback.
     */
    private boolean isValidColumnNo(int iColNo)
        throws TRSException
    {
        if(iColNo >=0 && iColNo < m_oCurRecordInfo.iColumnNum)
            return true;
        if(!m_bInvalidColumnIgnore)
            throw TRSException.New(500021, String.valueOf(iColNo));
        return false;
    }

    long getHandle()
    {
        return m_hSelect;
    }

    /**
     * Releases the native handle once; with a handle of 0 it returns before touching any state.
     * Connection, page size, page number, error mode and partial-report flags survive a close.
     */
    void close_internal()
    {
        if(m_hSelect == 0)
            return;
        TRSJNIV61.TRS_Result_Close(m_hSelect);
        m_hSelect = 0;
        m_bWordSelect = false;
        m_lRecordNum = 0;
        m_lValidNum = 0;
        m_lHitPointsNum = 0;
        m_iClassNum = 0;
        m_iSectionNum = 0;
        m_iStatisticNum = 0;
        m_lCurRecordNo = -1;
        m_iCurSectionNo = -1;
        m_aCurColumnInfo = null;
        m_bRecordInfoReady = false;
        m_vCachedColumnInfo.clear();
        m_vCurRecordValues.clear();
        m_oCurIndexWordInfo.reset();
        m_oCurRecordInfo.reset();
        // Only a close that actually released a handle moves the expression. A second close
        // therefore keeps the saved expression intact for a continued search.
        m_sLastWhereExpr = m_sCurWhereExpr;
        m_sCurWhereExpr = null;
    }

    /**
     * Leaves m_conn null; setConnection must be called before any execute method.
     */
    public TRSResultSet()
    {
    }

    /**
     * A null connection is rejected with 500002.
     */
    public TRSResultSet(TRSConnection conn)
        throws TRSException
    {
        if(conn == null)
            throw TRSException.New(500002, "");
        m_conn = conn;
    }

    /**
     * Releases the native handle and deregisters this object if it is collected while still open.
     */
    protected void finalize()
        throws Throwable
    {
        close();
        super.finalize();
    }

    /**
     * Uses an empty statistics string, null default columns, search option 0 and hit-point type
     * 0x73.
     */
    public void executeSelect(String strSources, String strWhere, String strSortMethod, boolean bContinue)
        throws TRSException
    {
        executeSelect(strSources, strWhere, strSortMethod, "", null, 0, 0x73, bContinue);
    }

    /**
     * Same defaults as the overload above, with "RELEVANCE" as the sort method.
     */
    public void executeSelect(String strSources, String strWhere, boolean bContinue)
        throws TRSException
    {
        executeSelect(strSources, strWhere, "RELEVANCE", "", null, 0, 0x73, bContinue);
    }

    public void executeSelect(String strSources, String strWhere, String strSortMethod, String strStat, String strDefautCols, int iSearchOption, int iHitPointType, boolean bContinue)
        throws TRSException
    {
        // A null source list becomes an empty string; otherwise surrounding blanks are trimmed.
        strSources = strSources!=null ? strSources.trim() : "";

        if(m_conn == null)
            throw TRSException.New(500002, "");
        // Closing first matters: close moves the previous expression into m_sLastWhereExpr, which
        // the continuation below reads.
        close();

        String _strCurWhere = strWhere!=null ? strWhere : "";
        String _strLastWhere = m_sLastWhereExpr!=null ? m_sLastWhereExpr : "";
        // With bContinue, a previous "a=1" and a new "b=2" become "(a=1) and (b=2)". An empty new
        // condition reuses "a=1" as is. Without bContinue, or with no previous expression, the new
        // condition is used alone.
        if(bContinue && _strLastWhere.length() != 0)
        {
            if(_strCurWhere.length() == 0)
                _strCurWhere = _strLastWhere;
            else {
                _strLastWhere = "(" + _strLastWhere + ")";
                _strCurWhere = "(" + _strCurWhere + ")";
                _strCurWhere = _strLastWhere + " and " + _strCurWhere;
            }
        }
        // This object is passed to the native call along with the connection handle.
        m_hSelect = TRSJNIV61.TRS_ExecuteSelectRecord(m_conn.getHandle(), strSources, _strCurWhere, strSortMethod, strStat, strDefautCols, iSearchOption, iHitPointType, this);
        if(m_hSelect == 0)
            throw m_conn.newTRSException();

        // iHitPointType packs two settings: its low eight bits go to HITPOINTTYPE and the
        // remaining bits to READOPTION. For example, 0x173 sets 0x73 and 0x100.
        TRSJNIV61.TRS_SetResultOption2(m_hSelect, "HITPOINTTYPE", null, iHitPointType & 0xff);
        TRSJNIV61.TRS_SetResultOption2(m_hSelect, "READOPTION", null, iHitPointType & (~0xff));

        // The expression is recorded only after the native search succeeded.
        m_sCurWhereExpr = _strCurWhere;
        m_conn.addOpenedResultSet(this);
        // Reads m_iSectionNum after the native call, which received this object. Every cache slot
        // starts null.
        m_vCachedColumnInfo.setSize(m_iSectionNum);
    }

    /**
     * Index-word search with an empty sort method and prune limit 0. It always reports one
     * section.
     */
    public void executeSelectWord(String strName,String strOwner,String strExpr)
          throws TRSException
    {
        close();
        m_hSelect = TRSJNIV61.TRS_ExecuteSelectWordEx(m_conn.getHandle(),strName,strOwner,strExpr,"",0,this);
        if(m_hSelect == 0)
            throw m_conn.newTRSException();

        m_iSectionNum = 1;
        m_sCurWhereExpr = strExpr;
        m_conn.addOpenedResultSet(this);
        m_vCachedColumnInfo.setSize(m_iSectionNum);
    }

    /**
     * Same as the overload above, with a caller-chosen sort method and prune limit.
     */
    public void executeSelectWord(String strName, String strOwner, String strExpr, String strSortMethod, int iPruneLimit)
          throws TRSException
    {
        close();
        m_hSelect = TRSJNIV61.TRS_ExecuteSelectWordEx(m_conn.getHandle(), strName, strOwner, strExpr, strSortMethod, iPruneLimit, this);
        if(m_hSelect == 0)
            throw m_conn.newTRSException();

        m_iSectionNum = 1;
        m_sCurWhereExpr = strExpr;
        m_conn.addOpenedResultSet(this);
        m_vCachedColumnInfo.setSize(m_iSectionNum);
    }

    /**
     * Does nothing when closed. The int record numbers are widened to long, and a null or empty
     * array is passed to the native layer as null.
     */
    public void clearBuffer(int iRecords[])
          throws TRSException
    {
        if(m_hSelect == 0)
            return;

        long[] _laRecords = null;
        if(iRecords != null && iRecords.length != 0)
        {
            _laRecords = new long[iRecords.length];
            for(int i=0; i<iRecords.length; i++)
                _laRecords[i] = iRecords[i];
        }
        int _iResult = TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, _laRecords);
        if(_iResult < 0)
            throw m_conn.newTRSException();
    }

    /**
     * Releases the handle, then deregisters from the connection. Repeated calls find a 0 handle
     * and skip the native close.
     */
    public void close()
    {
        close_internal();
        if(m_conn != null)
            m_conn.removeOpenedResultSet(this);
    }

    /**
     * Returns 0 when closed. After a successful sort, m_iClassNum is cleared, so getClassCount
     * reports 0 until classResult runs again.
     */
    public int sortResult(String strSortMethod, boolean bMixEnable)
        throws TRSException
    {
        if(m_hSelect == 0)
            return 0;

        int _iResult = TRSJNIV61.TRS_Result_SortResult(m_hSelect, strSortMethod, bMixEnable, this);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        m_iClassNum = 0;
        return _iResult;
    }

    public int lockupResult(int[] iaRecords)
        throws TRSException
    {
        return 0;
    }

    /**
     * The native read-option call always gets 0 in its fifth argument. iReadOption is then split
     * into HITPOINTTYPE and READOPTION like in executeSelect. The first call's result is checked
     * only after both option calls.
     */
    public void setReadOptions(String strSummarySet, String strDetailSet, String strMultiSep, int iReadOption, int iURLToFile)
        throws TRSException
    {
        if(m_hSelect == 0)
            return;

        int _iResult = TRSJNIV61.TRS_Result_SetReadOptions(m_hSelect, strSummarySet, strDetailSet, strMultiSep, 0, iURLToFile);
        TRSJNIV61.TRS_SetResultOption2(m_hSelect, "HITPOINTTYPE", null, iReadOption & 0xff);
        TRSJNIV61.TRS_SetResultOption2(m_hSelect, "READOPTION", null, iReadOption & (~0xff));

        if(_iResult < 0)
            throw m_conn.newTRSException();
    }
    
    /**
     * Only 1 turns ignore mode on; any other value turns it off. The same choice is passed to the
     * native layer as IGNOREMISCOL.
     */
    public void setErrorMode(int iErrMode)
        throws TRSException
    {
        m_bInvalidColumnIgnore = (iErrMode==1) ? true : false;
        int _ret = TRSJNIV61.TRS_SetResultOption2(getHandle(), "IGNOREMISCOL", 
    				m_bInvalidColumnIgnore?"TRUE":"FALSE", 0);
        if( _ret < 0)
        	throw m_conn.newTRSException();

    }
    
    /**
     * Also sets the string that string getters return for an invalid column in ignore mode.
     */
    public void setErrorMode(int iErrMode, String sErrValue)
        throws TRSException
    {
        setErrorMode(iErrMode);
        m_sInvalidColumnValue = sErrValue;        
    }

    /**
     * Delegates with no detail set and -1 as the URL-to-file option.
     */
    public void setReadOptions(int iReadOption, String strSummarySet, String strMultiSep)
        throws TRSException
    {
        setReadOptions(strSummarySet, null, strMultiSep, iReadOption, -1);
    }

    /**
     * Returns quietly when closed or when both sizes are 0. In an unfinished partial report, sizes
     * 16 and 16 become 17 and 17, and m_iPageSize then becomes 17. setCutSize uses the same native
     * call with -1 in both size slots.
     */
    public void setBufferSize(int iBufferSize, int iReadSize)
        throws TRSException
    {
        if(m_hSelect == 0 || (iBufferSize == 0 && iReadSize == 0))
            return;

        if(m_bPartReport && !m_bEstimateEnd)
        {
            iBufferSize++;
            iReadSize++;
        }
        int _iResult = TRSJNIV61.TRS_Result_SetBufferSize(m_hSelect, iBufferSize, iReadSize, -1, true);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        if(iReadSize > 0)
            m_iPageSize = iReadSize;
    }

    /**
     * Throws NullPointerException for null; otherwise it only replaces the connection reference.
     */
    public void setConnection(TRSConnection conn)
        throws NullPointerException
    {       
        if( conn == null) 
    	throw new NullPointerException();
        m_conn=conn;
    }
    
    /**
     * Changes only the cut size, passing -1 for both buffer sizes. Does nothing when closed.
     */
    public void setCutSize(int iNewCutSize, boolean bClear)
        throws TRSException
    {
        if(m_hSelect == 0)
            return;
        int _iResult = TRSJNIV61.TRS_Result_SetBufferSize(m_hSelect, -1, -1, iNewCutSize, bClear);
        if(_iResult < 0)
            throw m_conn.newTRSException();
    }

    public boolean isClosed() {
	    if(m_hSelect == 0)
	      return true;
	    else
	      return false;
	}
	
    /**
     * A column is null when its native multi-value count is 0. An invalid column in ignore mode
     * reports false.
     */
    public boolean isNull(int iColNo)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
        	return false;
        int _iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);
        if(_iMultiCount == 0)
	        return true;
        else
	        return false;
    }
    
    public boolean isNull(String strColName)
        throws TRSException
    {
        return isNull(findColumn(strColName));
    }

    public int getPage()
    {
	    // The cast applies before the division. Record 35 with page size 16 gives 35/16 = 2, plus
	    // 1 = page 3. An unpositioned cursor (-1) also gives page 1.
	    return (int)m_lCurRecordNo / m_iPageSize + 1;
	}

    public int getPageCount()
    {
        // Ceiling division: 33 valid records at 16 per page gives (33+15)/16 = 3, and 0 valid
        // records gives 0.
        return (int)((m_lValidNum + m_iPageSize - 1) / m_iPageSize);
    }

    public int getPageSize()
    {
        return m_iPageSize;
    }

    /**
     * Sizes of 0 or less are ignored. Every exception from resizing or repositioning is discarded,
     * so a failure leaves the old state silently.
     */
    public void setPageSize(int iPageSize)
    {
        if(iPageSize <= 0)
            return;
        try
        {
    	    setBufferSize(iPageSize, iPageSize);
    	    setPage(m_iPageNo);
        }
        catch (Exception e) { }
    }

    public void setPage(int iPageNo)
        throws TRSException
    {
        // Page 3 with page size 16 moves to record (3-1)*16 = 32. m_iPageNo is stored whatever
        // moveTo returns.
        if(iPageNo < 1)
            return;
        moveTo(0, (iPageNo - 1)*m_iPageSize);
        m_iPageNo = iPageNo;
    }

    public void delete()
        throws TRSException
    {
        // getRecord(true) resolves the real base table when the record comes from a view. The
        // record is then deleted by its DOCID.
        updateRecordInfo();
        TRSRecord _oRecInfo = getRecord(true);
        String _strBaseName = _oRecInfo.strBaseName;
        String _strBaseOwner = _oRecInfo.strBaseOwner;
        String _strRecordWhere = "DOCID=" + _oRecInfo.lRecordID;
        int _iResult = m_conn.executeDelete(_strBaseName, _strBaseOwner, _strRecordWhere, true);

        if(_iResult < 0)
            throw m_conn.newTRSException();
        // After a delete, the native result's buffered records are cleared by passing a null list.
        TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
    }

    /**
     * Requires a non-empty condition, else throws 500026. The current record only selects the base
     * table; every record matching strWhere there is deleted. Returns the count from
     * executeDelete.
     */
    public int delete(String strWhere, boolean bFastEnable )
        throws TRSException
    {
        if(strWhere == null || strWhere.length() == 0)
            throw TRSException.New(500026, "");

        updateRecordInfo();
        TRSRecord _oRecInfo = getRecord(true);
        String _strBaseName = _oRecInfo.strBaseName;
        String _strBaseOwner = _oRecInfo.strBaseOwner;

        int _iResult = m_conn.executeDelete(_strBaseName, _strBaseOwner, strWhere, bFastEnable);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
        return _iResult;
    }

    /**
     * Reports true only when the update affected more than zero records.
     */
    public boolean update()
        throws TRSException
    {
        if(update(null) > 0)
            return true;
        else
            return false;
    }

    /**
     * An empty or null strWhere targets the current record by DOCID. After a successful update the
     * edit slots are emptied but keep their count, so new setString calls can follow.
     */
    public int update(String strWhere)
        throws TRSException
    {
        updateRecordInfo();
        TRSRecord _oRecInfo = getRecord(true);
        String _strBaseName = _oRecInfo.strBaseName;
        String _strBaseOwner = _oRecInfo.strBaseOwner;
        String _strRecordValues = getRecordValues();
        if(strWhere == null || strWhere.length() == 0)
            strWhere = "DOCID=" + _oRecInfo.lRecordID;
        int _iResult = m_conn.executeUpdate(_strBaseName, _strBaseOwner, _strRecordValues, strWhere);
        if(_iResult < 0)
            throw m_conn.newTRSException();

        m_vCurRecordValues.clear();
        m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
        TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
        return _iResult;
    }

    /**
     * Does nothing when the column is invalid in ignore mode. A value containing the divider is
     * rejected with 500027, because getRecordValues joins slots with that character. A second call
     * on the same column overwrites its slot, and a null value is stored as "name=null" by string
     * concatenation.
     */
    public void setString(int iColumnNo, String strNewValue)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColumnNo)) return;
        if(strNewValue != null && strNewValue.indexOf(m_conn.m_cDivider) >= 0)
            throw TRSException.New(500027, strNewValue);

        String _strColumName = getColumnName(iColumnNo);
        String _strRecordValues = _strColumName + "=" + strNewValue;
        m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
        m_vCurRecordValues.setElementAt(_strRecordValues, iColumnNo);
    }

    public void setString(String strColName, String strNewValue)
        throws TRSException
    {
        setString(findColumn(strColName), strNewValue);
    }

    /**
     * Throws 500018 when closed; otherwise it returns the native result count.
     */
    public int saveResult(String strFileName, String strColumns, String strRecords, int iFormat, int iSourceMode)
          throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, String.valueOf(m_hSelect));

        int _iResult = TRSJNIV61.TRS_Result_SaveResult(m_hSelect, strFileName, strColumns, strRecords, iFormat, iSourceMode);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        return _iResult;
    }

    /**
     * Takes table name and owner from the current record as reported, without the base lookup that
     * getRecord(true) does. A result of 0 or below counts as failure.
     */
    public int insert()
            throws TRSException
        {
            updateRecordInfo();
            String _strBaseName = m_oCurRecordInfo.strName;
            String _strBaseOwner = m_oCurRecordInfo.strOwner;
            String _strRecordValues = getRecordValues();
            int _iResult = m_conn.executeInsert(_strBaseName, _strBaseOwner, _strRecordValues);
            if(_iResult <= 0)
                throw m_conn.newTRSException();

            m_vCurRecordValues.clear();
            m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
            return _iResult;
        }

    public boolean moveFirst()
        throws TRSException
    {
        return moveTo(0, 0L);
    }

    /**
     * With no valid records the target is -1, which moveTo rejects.
     */
    public boolean moveLast()
        throws TRSException
    {
        return moveTo(0, m_lValidNum - 1);
    }

    public boolean moveNext()
            throws TRSException
        {
            return moveTo(0, m_lCurRecordNo + 1);
        }

    public boolean movePrevious()
            throws TRSException
        {
            return moveTo(0, m_lCurRecordNo - 1);
        }

    /**
     * Flag 0 means absolute, flag 1 means relative to the current record, and any other flag
     * returns false. A negative target returns false before any state changes. Otherwise pending
     * setString edits are discarded and record info is marked stale even if the move then fails.
     */
    public boolean moveTo(int iMoveFlag, long lNewNo)
        throws TRSException
    {
        switch(iMoveFlag)
        {
            default:
                return false;

            case 0:
                break;

            case 1:
                lNewNo = m_lCurRecordNo + lNewNo;
                break;
        }
        if(lNewNo < 0)
            return false;

        m_vCurRecordValues.clear();
        m_bRecordInfoReady = false;
        // In an unfinished partial report, the position is set first so the native read can extend
        // the estimated totals. In this mode the position stays at the new number even when the
        // bound check below returns false.
        if(m_bPartReport && !m_bEstimateEnd)
        {
            m_lCurRecordNo = lNewNo;
            if(!updateRecordInfo())
                return false;
        }
        // Example: 10 valid records, current 8, moveTo(1, 3) targets 11 and returns false with the
        // position still 8.
        if(lNewNo >= m_lValidNum)
            return false;
        if(lNewNo == m_lCurRecordNo)
            return true;
        m_lCurRecordNo = lNewNo;
        return true;
    }

    public long getPosition()
    {
        return m_lCurRecordNo;
    }

    public int classResult(String strColumn, String strValues, int iPruneStore, String strSortMethod, boolean bMixEnable, boolean bAscentSort) throws TRSException
    {
        return classResult(strColumn, strValues, iPruneStore, strSortMethod, bMixEnable, bAscentSort ? 1 : 0);
    }

    /**
     * Throws 500018 when closed. The class count returned by the native layer is stored for
     * getClassCount, and a negative count becomes an exception.
     */
    public int classResult(String strColumn, String strValues, int iPruneStore, String strSortMethod, boolean bMixEnable, int iOption)
        throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, String.valueOf(m_hSelect));

        m_iClassNum = TRSJNIV61.TRS_Result_ClassResult(m_hSelect, strColumn, strValues, iPruneStore, strSortMethod, bMixEnable, iOption, this);
        if(m_iClassNum < 0)
            throw m_conn.newTRSException();
        return m_iClassNum;
    }

    public int getClassCount()
    {
        return m_iClassNum;
    }

    /**
     * Throws 500018 when closed. Otherwise the native layer fills a new ClassInfo for the given
     * class number.
     */
    public ClassInfo getClassInfo(int iClassNo)
          throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, String.valueOf(m_hSelect));

        ClassInfo _oClassInfo = new ClassInfo();
        int _iResult = TRSJNIV61.TRS_Result_GetClassInfo(m_hSelect, iClassNo, _oClassInfo);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        return _oClassInfo;
    }

    /**
     * Only column types 0, 67 and 68 carry hit points; other types and invalid columns return
     * null. A null array from the native layer means an error, while an empty one yields null.
     */
    public TRSHitPoint[] getHitPoints(int iColNo)
          throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return null;

        int _iColumnType = getColumnType(iColNo);
        if(_iColumnType != 0 && _iColumnType != 67 && _iColumnType != 68)
            return null;

        String _strHitPointProperties[] = TRSJNIV61.TRS_Result_GetHitPoints(m_hSelect, m_lCurRecordNo, iColNo);
        if(_strHitPointProperties == null)
            throw m_conn.newTRSException();
        if(_strHitPointProperties.length <= 0)
            return null;

        int _iHitPointCount = _strHitPointProperties.length;
        TRSHitPoint[] _oaHitPoints = new TRSHitPoint[_iHitPointCount];
        
        for(int i=0; i<_iHitPointCount; i++)
        {
            _oaHitPoints[i] = new TRSHitPoint();

            // Each native entry is a property list split on \001, and each field is looked up by
            // its key.
            String[] _saPropertySplits = TRSUtils.split(_strHitPointProperties[i], "\001");
            _oaHitPoints[i].iSegment = TRSUtils.getIntPropertValue(_saPropertySplits, "SEGMENT");
            _oaHitPoints[i].iSentence = TRSUtils.getIntPropertValue(_saPropertySplits, "SENTENCE");
            _oaHitPoints[i].iPosition = TRSUtils.getIntPropertValue(_saPropertySplits, "POSITION");
            _oaHitPoints[i].iLength = TRSUtils.getIntPropertValue(_saPropertySplits, "LENGTH");
            _oaHitPoints[i].iBeginRow = TRSUtils.getIntPropertValue(_saPropertySplits, "BEGINROW");
            _oaHitPoints[i].iBeginCol = TRSUtils.getIntPropertValue(_saPropertySplits, "BEGINCOL");
            _oaHitPoints[i].iEndRow = TRSUtils.getIntPropertValue(_saPropertySplits, "ENDROW");
            _oaHitPoints[i].iEndCol = TRSUtils.getIntPropertValue(_saPropertySplits, "ENDCOL");
            _oaHitPoints[i].iStart = TRSUtils.getIntPropertValue(_saPropertySplits, "START");
            _oaHitPoints[i].iLength = TRSUtils.getIntPropertValue(_saPropertySplits, "LENGTH");
            _oaHitPoints[i].iCStart = TRSUtils.getIntPropertValue(_saPropertySplits, "CSTART");
            _oaHitPoints[i].iCLength = TRSUtils.getIntPropertValue(_saPropertySplits, "CLENGTH");
            _oaHitPoints[i].iBlank = TRSUtils.getIntPropertValue(_saPropertySplits, "BLANK");
        }

        return _oaHitPoints;
    }

    public TRSHitPoint[] getHitPoints(String strColName)
          throws TRSException
    {
        return getHitPoints(findColumn(strColName));
    }

    /**
     * Delegates to getStringWithCutsize.
     */
    public String getSummaryStringWithCutsize(int iColNo, int iCutsize, String strHitColorValue) throws TRSException
    {
        return getStringWithCutsize(iColNo, iCutsize, strHitColorValue);
    }

    public String getSummaryStringWithCutsize(String strColName, int iCutsize, String strHitColorValue) throws TRSException
    {
        return getSummaryStringWithCutsize(findColumn(strColName), iCutsize, strHitColorValue);
    }

    /**
     * Full value with hit points marked, using cut size 0.
     */
    public String getString(int iColNo, String strHitColor)
          throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return m_sInvalidColumnValue;
        String _strValue = TRSJNIV61.TRS_Result_GetDetailWithHitPoints(m_hSelect, m_lCurRecordNo, iColNo, 0, strHitColor);
        if(_strValue == null)
            throw m_conn.newTRSException();
        return _strValue;
    }

    public String getString(String strColName, String strHitColor)
          throws TRSException
    {
        return getString(findColumn(strColName), strHitColor);
    }

    /**
     * An empty or null source returns null before any record access. Otherwise the current
     * record's hit points for the column are applied to the caller's text.
     */
    public String getString(String strSrcValue, int iColNo, String strHitColor) throws TRSException {
    	
    	if ( strSrcValue == null || strSrcValue.length() == 0)
    		return null;
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return m_sInvalidColumnValue;
        String _strValue = TRSJNIV61.TRS_Result_AddHitPoints(m_hSelect, m_lCurRecordNo, iColNo, strSrcValue, strHitColor);
        if(_strValue == null)
            throw m_conn.newTRSException();
        return _strValue;
    }

    public String getString(String strSRC, String strColName, String strHitColor) throws TRSException {
    	
        return getString(strSRC, findColumn(strColName), strHitColor);
    }
    /**
     * Like getString with hit color, but passes the caller's cut size to the native layer.
     */
    public String getStringWithCutsize(int iColNo, int iCutsize, String strHitColor)
          throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return m_sInvalidColumnValue;
        String _strValue = TRSJNIV61.TRS_Result_GetDetailWithHitPoints(m_hSelect, m_lCurRecordNo, iColNo, iCutsize, strHitColor);
        if(_strValue == null)
            throw m_conn.newTRSException();
        return _strValue;
    }

    public String getStringWithCutsize(String strColName, int iCutsize, String strHitColor) throws TRSException
    {
        return getStringWithCutsize(findColumn(strColName), iCutsize, strHitColor);
    }

    public int getResultID()
    {
        return m_iResultID;
    }

    public long getTotalHitPoint()
    {
        return m_lHitPointsNum;
    }

    public int getTotalSteps()
    {
        return m_iTotalSteps;
    }

    public String getWhereExpression()
    {
        return m_sCurWhereExpr;
    }

    public int getSectionNum()
    {
        return m_iSectionNum;
    }

    public int getSectionCount()
    {
        return m_iSectionNum;
    }

    /**
     * Throws 500018 when closed. A negative native result is treated as an error.
     */
    public double getStatistic(int iSectionNo, int iStatisNo)
        throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, String.valueOf(m_hSelect));

        double _dResult = TRSJNIV61.TRS_Result_GetStatisticInfo(m_hSelect, iSectionNo, iStatisNo);
        if(_dResult < 0)
            throw m_conn.newTRSException();
        return _dResult;
    }

    public int getStatisticNum()
    {
        return m_iStatisticNum;
    }

    public int getStatisticCount()
    {
        return m_iStatisticNum;
    }

    public long getRecordCount()
    {
        return getValidCount();
    }
    /**
     * A nonzero option returns m_lRecordNum, which may be an estimate in partial-report mode; 0
     * returns the valid count.
     */
    public long getRecordCount(int iOption)
    {
        if(iOption != 0)
            return m_lRecordNum;
        else
            return getValidCount();
    }

    public long getValidCount()
    {
        return m_lValidNum;
    }

    /**
     * Matches the column name first, then each alias, ignoring case. For example, with name
     * "TITLE" and alias "T,TI", a search for "ti" checks "T" and then "TI" and returns that index.
     * A miss throws 500021, or in ignore mode returns -1024, which the by-index overloads then
     * reject as an invalid column.
     */
    public int findColumn(String strColName)
        throws TRSException
    {
        if(strColName == null || strColName.equals(""))
            throw TRSException.New(500020, "");
        updateRecordInfo();
        columns:
        for(int i=0; i<m_aCurColumnInfo.length; i++)
        {
            if(m_aCurColumnInfo[i] == null)
                continue;

            String _sColumnName = m_aCurColumnInfo[i].strName;
            if(_sColumnName.equalsIgnoreCase(strColName))
                return i;

            String _sColumnAlias = m_aCurColumnInfo[i].strAlias;
            if(_sColumnAlias == null)
                continue;

            String _sColumnTemp = null;
            // The trailing comma ensures the last alias is also followed by a comma, so the loop
            // extracts it.
            if(!_sColumnAlias.endsWith(","))
                _sColumnAlias = _sColumnAlias + ",";

            // walk the comma separated aliases; no match moves on to the next column
            do
            {
                if(_sColumnAlias == null)
                    continue columns;
                int _iPos = _sColumnAlias.indexOf(',');
                if(_iPos == -1)
                    continue columns;
                _sColumnTemp = _sColumnAlias.substring(0, _iPos);
                _sColumnAlias = _sColumnAlias.substring(_iPos + 1);
            } while(!_sColumnTemp.equalsIgnoreCase(strColName));

            return i;
        }

        if(!m_bInvalidColumnIgnore)
            throw TRSException.New(500021, strColName);
        return -1024;
    }

    /**
     * Size of the current section's column layout, loaded by updateRecordInfo.
     */
    public int getColumnCount()
       throws TRSException
    {
        updateRecordInfo();
        return m_aCurColumnInfo.length;
    }

    /**
     * An invalid column in ignore mode gives "".
     */
    public String getColumnName(int iColNo)
          throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return "";
        return m_aCurColumnInfo[iColNo].strName;
    }

    /**
     * Returns the cached type when it is nonzero. Otherwise the native column-info call with multi
     * index -1 and no field object returns the type, which is cached on the section layout.
     */
    public int getColumnType(int iColNo)
          throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return 0;
        if(m_aCurColumnInfo[iColNo].iColumnType != 0)
            return m_aCurColumnInfo[iColNo].iColumnType;

        int _iResult = TRSJNIV61.TRS_Result_GetColumnInfo(m_hSelect, m_lCurRecordNo, iColNo, -1, null);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        m_aCurColumnInfo[iColNo].iColumnType = _iResult;

        return _iResult;
    }

    public int getColumnType(String strColName)
          throws TRSException
    {
        return getColumnType(findColumn(strColName));
    }

    /**
     * Copies the current record's metadata. A record with lViewID 0 uses its own name and owner as
     * base. For a view record with the flag set, the native base "owner.name" is split at the
     * first dot: "sys.news" gives owner "sys" and name "news", and a name without a dot gets owner
     * "". Without the flag, view records keep TRSRecord's default base fields.
     */
    public TRSRecord getRecord(boolean IsShowBaseName)
          throws TRSException
    {
        updateRecordInfo();

        ResultRecordInfo _oRecInfo = m_oCurRecordInfo;
        TRSRecord _oRecord = new TRSRecord();
        _oRecord.lRecordID = _oRecInfo.lRecordID;
        _oRecord.lViewID = _oRecInfo.lViewID;
        _oRecord.lBaseID = _oRecInfo.lBaseID;
        _oRecord.iSection = _oRecInfo.iSectionNo;
        _oRecord.strName = _oRecInfo.strName;
        _oRecord.strOwner = _oRecInfo.strOwner;
        _oRecord.iColumnNum = _oRecInfo.iColumnNum;
        _oRecord.bCryptDenied = _oRecInfo.bIsCrypted;
        _oRecord.bDeleted = _oRecInfo.bIsDeleted;
        _oRecord.lfRelevance = _oRecInfo.lfRelevance;

        if(_oRecord.lViewID == 0)
        {
            _oRecord.strBaseName = _oRecord.strName;
            _oRecord.strBaseOwner = _oRecord.strOwner;
            return _oRecord;
        }

        if(!IsShowBaseName)
            return _oRecord;
        String _strBaseName = TRSJNIV61.TRS_Result_GetRecordBase(m_hSelect, m_lCurRecordNo);
        if(_strBaseName != null)
        {
            _oRecord.strBaseName = _strBaseName;
            _oRecord.strBaseOwner = "";
            int _iPos = _strBaseName.indexOf('.');
            if(_iPos >= 0)
            {
                _oRecord.strBaseName = _strBaseName.substring(_iPos + 1);
                _oRecord.strBaseOwner = _strBaseName.substring(0, _iPos);
            }
        }
        return _oRecord;
    }

    public TRSRecord getRecord()
              throws TRSException
    {
        return getRecord(false);
     }

    public long getRecordID()
          throws TRSException
    {
        updateRecordInfo();
        return m_oCurRecordInfo.lRecordID;
    }

    /**
     * Returns the section number kept by updateSectionInfo, widened to long.
     */
    public long getRecordSect() throws TRSException
    {
        updateRecordInfo();
        return m_iCurSectionNo;
    }

    /**
     * Passes the option straight to the native handle; a negative result throws.
     */
    public int setReadOption(String sPropName, String sPropValue, int iPropValue)
        throws TRSException
    {
        int	iResult = TRSJNIV61.TRS_SetResultOption2(m_hSelect, sPropName, sPropValue, iPropValue);
    	if (iResult < 0)
    		throw m_conn.newTRSException();
    	return iResult;
    }

    public double getRelevance()
        throws TRSException
    {
        updateRecordInfo();
        return m_oCurRecordInfo.lfRelevance;
    }

    /**
     * Type 68 counts one object only when its multi-value count is exactly 2; type 69 returns the
     * multi-value count. All other types and invalid columns give 0.
     */
    public int getBinaryObjectCount(int iColNo)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return 0;
        int _iColumnType = getColumnType(iColNo);
        int _iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);

        switch(_iColumnType)
        {
            case 68:
            {
                return _iMultiCount != 2 ? 0 : 1;
            }

            case 69:
            {
                return _iMultiCount;
            }
        }

        return 0;
    }

    public int getBinaryObjectCount(String strColName) throws TRSException
    {
        return getBinaryObjectCount(findColumn(strColName));
    }

    /**
     * For type 68, the content type of the last value (index count minus 1) decides: anything
     * other than "text/plain" counts as 1. Type 69 returns the multi-value count.
     */
    public int getBinaryObjectRealCount(int iColNo)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return 0;
        int _iColumnType = getColumnType(iColNo);
        int _iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);

        switch(_iColumnType)
        {
            case 68:
            {
                String _sContentType = getContentType(iColNo, _iMultiCount - 1);
                return _sContentType != null && !_sContentType.equals("text/plain") ? 1 : 0;
            }

            case 69:
            {
                return _iMultiCount;
            }
        }

        return 0;
    }

    public int getBinaryObjectRealCount(String strColName) throws TRSException
    {
        return getBinaryObjectRealCount(findColumn(strColName));
    }

    /**
     * Invalid columns and type 0 give null. For types 68 and 69, an existing file named by getFile
     * is opened directly. Otherwise the bytes are wrapped in memory. The caller owns and must
     * close the stream.
     */
    public InputStream getBinaryStream(int iColNo, int iMultiIndex)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return null;
        int _iColType = getColumnType(iColNo);
        if(_iColType == 0)
            return null;
        if(_iColType == 68 || _iColType == 69)
        {
            String _strFileName = getFile(iColNo, iMultiIndex);
            if(_strFileName != null && _strFileName.length() != 0)
            {
                File file = new File(_strFileName);
                if(file.exists())
                    try
                    {
                        return new FileInputStream(_strFileName);
                    }
                    catch (FileNotFoundException e)
                    {
                        throw new TRSException(e.getMessage());
                    }
            }
        }
        byte[] _baResult = getBytes(iColNo, iMultiIndex);
        if(_baResult != null)
            return new ByteArrayInputStream(_baResult);
        else
            return null;
    }

    public InputStream getBinaryStream(String strColName, int iMultiIndex)
        throws TRSException
    {
        return getBinaryStream(findColumn(strColName), iMultiIndex);
    }

    /**
     * A null array from the native layer is an error, while an empty one is returned as null.
     */
    public byte[] getBytes(int iColNo, int iMutiIndex)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return null;
        byte[] _baResult = TRSJNIV61.TRS_Result_GetBytes(m_hSelect, m_lCurRecordNo, iColNo, iMutiIndex);
        if(_baResult == null)
            throw m_conn.newTRSException();
        if(_baResult.length == 0)
            return null;
        return _baResult;
    }

    public byte[] getBytes(String strColName, int iMutiIndex) throws TRSException
    {
        return getBytes(findColumn(strColName), iMutiIndex);
    }

    /**
     * Number of values stored in the column for the current record. A negative native count
     * throws.
     */
    public int getColumnMultiValue(int iColNo)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return 0;
        int _iResult = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        return _iResult;
    }

    public int getColumnMultiValue(String strColName) throws TRSException
    {
        return getColumnMultiValue(findColumn(strColName));
    }

    /**
     * Type 0 reports "BIT", and types other than 68 and 69 report "TEXT". Only those two ask the
     * native layer.
     */
    public String getContentFormat(int iColNo, int iMultiIndex)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return "";
        int _iColType = getColumnType(iColNo);
        if(_iColType == 0)
            return "BIT";
        if(_iColType != 68 && _iColType != 69)
            return "TEXT";

        String _sContentFormat = TRSJNIV61.TRS_Result_GetContentFormat(m_hSelect, m_lCurRecordNo, iColNo, iMultiIndex);
        if(_sContentFormat == null)
            throw m_conn.newTRSException();
        return _sContentFormat;
    }

    public String getContentFormat(String strColName, int iMultiIndex) throws TRSException
    {
        return getContentFormat(findColumn(strColName), iMultiIndex);
    }

    /**
     * Type 0 gives "application/octet-stream", and types other than 68 and 69 give "text/plain".
     * For the others, the stored file name's extension is looked up lowercase in the bundle, so
     * "a.PDF" uses key "pdf". A missing key, no extension, or a trailing dot falls through to the
     * native content type.
     */
    public String getContentType(int iColNo, int iMultiIndex)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return "";
        int _iColType = getColumnType(iColNo);
        if(_iColType == 0)
            return "application/octet-stream";
        if(_iColType != 68 && _iColType != 69)
            return "text/plain";

        String _sFileExt = null;
        String _sFileName = null;
        String _sContentType = null;
        _sFileName = TRSJNIV61.TRS_Result_GetFileName(m_hSelect, m_lCurRecordNo, iColNo, iMultiIndex);
        if(_sFileName == null)
            throw m_conn.newTRSException();
        int _iPos = _sFileName.lastIndexOf('.');
        if( _iPos >= 0)
            _sFileExt = _sFileName.substring(_iPos + 1);
        if( _sFileExt != null && _sFileExt.length() > 0 )
        {
            try
            {
                return m_oBundle.getString(_sFileExt.toLowerCase());
            }catch(Exception ignore){ _sContentType = "application/octet-stream"; }
        }

        _sContentType = TRSJNIV61.TRS_Result_GetContentType(m_hSelect, m_lCurRecordNo, iColNo, iMultiIndex);
        if(_sContentType == null)
            throw m_conn.newTRSException();
        return _sContentType;
    }

    public String getContentType(String strColName, int iMultiIndex) throws TRSException
    {
        return getContentType(findColumn(strColName), iMultiIndex);
    }

    /**
     * Invalid columns give null; otherwise the native layer fills a new TRSField for the chosen
     * value.
     */
    public TRSField getField(int iColNo, int iMultiIndex)
        throws TRSException
    {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return null;

        TRSField _oField = new TRSField();
        int _iResult = TRSJNIV61.TRS_Result_GetColumnInfo(m_hSelect, m_lCurRecordNo, iColNo, iMultiIndex, _oField);
        if(_iResult < 0)
            throw m_conn.newTRSException();
        return _oField;
    }

    public TRSField getField(String strColName, int iMultiIndex)
        throws TRSException
    {
        return getField(findColumn(strColName), iMultiIndex);
    }

    /**
     * The index-word getters read data loaded for word searches; the counters are narrowed to int.
     */
    public String getIndexWord()
        throws TRSException
    {
        updateRecordInfo();
        return m_oCurIndexWordInfo.strWord;
    }

    public int getIndexWordFrequence()
        throws TRSException
    {
        updateRecordInfo();
        return (int)m_oCurIndexWordInfo.lFrequence;
    }

    public int getIndexWordHitNum()
        throws TRSException
    {
        updateRecordInfo();
        return (int)m_oCurIndexWordInfo.lHitNum;
    }

    public int getIndexWordIndentNum()
        throws TRSException
    {
        updateRecordInfo();
        return (int)m_oCurIndexWordInfo.lIndentNum;
    }
    /**
     * getColumnType also validates the column, so an invalid column in ignore mode gives type 0
     * and null here. Only type 64 is accepted, else 500022. An empty value gives null, and
     * anything else goes to the Date(String) constructor.
     */
    public Date getDate(int iColNo)
        throws TRSException
    {
        int _iColType = getColumnType(iColNo);
        if(_iColType == 0)
            return null;
        if(_iColType != 64)
            throw TRSException.New(500022, "DATE," + String.valueOf(_iColType));
        String _strValue = getString(iColNo);
        if(_strValue == null || _strValue.length() == 0)
            return null;
        return new Date(_strValue);
    }

    public Date getDate(String strColName) throws TRSException
    {
        return getDate(findColumn(strColName));
    }

    /**
     * An invalid column in ignore mode gives "", and type 0 gives null. Types other than 68 and 69
     * throw 500022.
     */
    public String getFile(int iColNo, int iMultiValue) throws TRSException {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return "";
        int _iColType = getColumnType(iColNo);
        if(_iColType == 0)
            return null;

        if(_iColType != 68 && _iColType != 69)
            throw TRSException.New(500022, "DOCUMENT or BIT");
        String _strValue = TRSJNIV61.TRS_Result_GetFileName(m_hSelect, m_lCurRecordNo,  iColNo, iMultiValue);
        if(_strValue == null)
            throw m_conn.newTRSException();
        return _strValue;
    }

    public String getFile(String strColName, int iMultiValue) throws TRSException
    {
        return getFile(findColumn(strColName), iMultiValue);
    }

    public float getFloat(int iColNo) throws TRSException {
      return (float)getDouble(iColNo);
    }

    public float getFloat(String strColName) throws TRSException {
      return (float)getDouble(strColName);
    }

    /**
     * An empty value gives 0. A value that is not a number is rethrown as TRSException with the
     * parser's message.
     */
    public double getDouble(int iColNo) throws TRSException {
	    try {
	    	String	_strValue = getString(iColNo);
	    	if (m_bInvalidColumnIgnore && (_strValue==null || _strValue.length()==0))
	    		return 0;

	    	if ( _strValue.length() == 0 )
	            return 0;
	        else
	        	return Double.parseDouble(_strValue);
	    }
	    catch(NumberFormatException nfe) { throw new TRSException(nfe.getMessage()); }
	    catch(TRSException trse)    { throw trse; }
    }

    public double getDouble(String strColName) throws TRSException {
	    return getDouble(findColumn(strColName));
    }

    /**
     * The long is narrowed by a cast, which keeps only its low 32 bits.
     */
    public int getInt(int iColNo) throws TRSException {
      return (int)getLong(iColNo);
    }

    public int getInt(String strColName) throws TRSException {
      return (int)getLong(strColName);
    }

    /**
     * Tries an integer parse first. On failure it reparses through getDouble and truncates toward
     * zero, so "12.7" gives 12.
     */
    public long getLong(int iColNo) throws TRSException {
	    try {
        String _strValue = getString(iColNo);
	    	if (m_bInvalidColumnIgnore && (_strValue==null || _strValue.length()==0))
	    		return 0;
        if ( _strValue.length() == 0 )
	        return 0;
        else
	        return Long.parseLong(_strValue);
	    }
	    catch(NumberFormatException nfe) {
	       try{
	            return (long)getDouble(iColNo);
	        }
	        catch(NumberFormatException nfe1) {throw new TRSException(nfe1.toString()); }
	    }
    }

    public long getLong(String strColName) throws TRSException {
      return getLong(findColumn(strColName));
    }

    /**
     * Throws 500018 when closed. Record and hit-point counts are narrowed to int when copied.
     */
    public SectionInfo getSectionInfo(int iSectionNo)
        throws TRSException
    {
        if(m_hSelect == 0)
            throw TRSException.New(500018, "");
        ResultSectionInfo _oSection = new ResultSectionInfo();
        int _iResult = TRSJNIV61.TRS_Result_GetSectionInfo(m_hSelect, iSectionNo,_oSection);
        if(_iResult < 0)
            throw m_conn.newTRSException();

        SectionInfo _oRetSection = new SectionInfo();
        _oRetSection.strName = _oSection.strName;
        _oRetSection.strOwner = _oSection.strOwner;
        _oRetSection.iType = _oSection.iObjectType;
        _oRetSection.iColumnNum = _oSection.iColumnNum;
        _oRetSection.strColumns = _oSection.strColumns;
        _oRetSection.iRecordNum = (int)_oSection.lRecordNum;
        _oRetSection.iHitPointNum = (int)_oSection.lHitPointNum;

        return _oRetSection;
    }

    /**
     * Plain stored value with no hit marking and no cut size. A null from the native layer is an
     * error.
     */
    public String getString(int iColNo) throws TRSException {
        updateRecordInfo();
        if(!isValidColumnNo(iColNo))
            return m_sInvalidColumnValue;
        String _strValue = TRSJNIV61.TRS_Result_GetDetail(m_hSelect, m_lCurRecordNo, iColNo, 0);
        if(_strValue == null)
            throw m_conn.newTRSException();
        return _strValue;
    }

    public String getString(String strColName) throws TRSException {
        return getString(findColumn(strColName));
    }

    /**
     * Follows the same rules as getDate, but reads the value through getSummaryString.
     */
    public Date getSummaryDate(int iColNo)
        throws TRSException
    {
       try {
            int _iColType = getColumnType(iColNo);
            if(_iColType == 0)
                return null;
            if(_iColType != 64)
                throw TRSException.New(500022, "DATE," + String.valueOf(_iColType));

            String _strValue = getSummaryString(iColNo);
            if(_strValue == null || _strValue.length() == 0)
                return null;
            else
                return new Date(_strValue);
       }
       catch(TRSException trse) {
           throw trse;
       }
    }

    public Date getSummaryDate(String strColName) throws TRSException
    {
       return getSummaryDate(findColumn(strColName));
    }

    /**
     * Any parse failure becomes a TRSException carrying the parser's message.
     */
    public float getSummaryFloat(int iColNo) throws TRSException {
       try {
	    String  _strValue = getSummaryString(iColNo);
	    return Float.parseFloat(_strValue);
       }
	   catch(NumberFormatException nfe) { throw new TRSException(nfe.getMessage()); }
	   catch(TRSException trse)    { throw trse; }
    }

    public float getSummaryFloat(String strColName) throws TRSException {
        return getSummaryFloat(findColumn(strColName));
    }

    /**
     * An empty value throws 500023. A value that is not an integer is reparsed as a float and
     * truncated, so "3.9" gives 3.
     */
    public int getSummaryInt(int iColNo)
        throws TRSException
    {
        try {
	        String _strValue = getSummaryString(iColNo);
	        if ( _strValue.length() == 0 )
	            throw TRSException.New(500023, "");
	        else
	            return Integer.parseInt(_strValue);
        }
	    catch(NumberFormatException nfe) { 
	        try{
	            return (int)getSummaryFloat(iColNo);
	        }
	        catch(NumberFormatException nfe1) {throw new TRSException(nfe1.toString()); }
	    }
    }

    public int getSummaryInt(String strColName) throws TRSException
    {
        return getSummaryInt(findColumn(strColName));
    }

    /**
     * Reads exactly what getString returns for the column.
     */
    public String getSummaryString(int iColNo) throws TRSException
    {
        return getString(iColNo);
    }

    public String getSummaryString(String strColName) throws TRSException
    {
        return getSummaryString(findColumn(strColName));
    }

    /** 根据逻辑序号获取物理序号ID
     * @param  RecordNo long 逻辑序号
     * @return long 物理序号ID（-1则失败）
     */
    public long GetPhysicsID(long RecordNo) throws TRSException{
      // Moves the cursor as a side effect, discarding pending setString edits, and leaves it on
      // RecordNo when the move succeeds.
      if(moveTo(0,RecordNo))
        return getRecordID();
      else
        return -1;
    }
    /** 获取记录的属主
     * @return String 记录的属主名
     */
    public String GetBaseOwner() throws TRSException{
      // Uses the base-name lookup, so view records report their underlying owner.
      TRSRecord _rec = getRecord(true);
      if(_rec != null)
        return _rec.strBaseOwner;
      else
        return "";
    }
    /** 获取记录的属主
     * 与GetBaseOwner功能相同
     * @return String 记录的属主名
     */
    public String GetRecOwner() throws TRSException{
      return GetBaseOwner();
    }

    /** 获取记录所在表的名字
     * @return String 表名
     */
    public String GetBaseName() throws TRSException{
      // Uses the base-name lookup, so view records report their underlying table.
      TRSRecord _rec = getRecord(true);
      if(_rec != null)
        return _rec.strBaseName;
      else
        return "";
    }
    /** 获取记录所在表的名字，与GetBaseName功能相同
     * @return String 表名
     */
    public String GetRecName() throws TRSException{
      return GetBaseName();
    }


    /*****************extended ResultSet methods*************************/



    /** 执行精确检索
     * @param strName 数据表名
     * @param strOwner 数据表属主
     * @param strWhereExpr 精确检索的条件 
     * @param strSortMethod 排序方式 
     * @param StartRank 开始名次
     * @param LimitNum 排名范围
     */
    public void executePick(String strName, String strOwner, String strWhereExpr,
                                   String strSortMethod, int StartRank, int LimitNum) throws TRSException {
        // A null condition becomes empty; otherwise it is trimmed. The previous result is then
        // closed before the ranked window from StartRank, LimitNum wide, is requested.
        if(strWhereExpr != null)
            strWhereExpr = strWhereExpr.trim();
        else
            strWhereExpr = "";

        close();
        m_hSelect = TRSJNIV61.TRS_ExecutePickRecord(m_conn.getHandle(), strName,
                strOwner, strWhereExpr, strSortMethod, StartRank, LimitNum, this);
        if (m_hSelect == 0)
          throw m_conn.newTRSException();

        // Pick results are registered and cached like select results, but continued searches do
        // not use them.
        m_sCurWhereExpr = strWhereExpr;
        m_conn.addOpenedResultSet(this);
        m_vCachedColumnInfo.setSize(m_iSectionNum);

    }
    
}
