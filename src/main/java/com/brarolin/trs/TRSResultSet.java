package com.brarolin.trs;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ResourceBundle;
import java.util.Vector;

/**<p><b>TRSResultSet</b>是<b>TRSConnection</b>对象中保存的检索结果集。</p>
**/
public class TRSResultSet
{
	/**
	 * <p><b>Description:</b>结果集中分离的二级栏目信息
	 * <p><b>Comments:</b>包括名称,对象类型,栏目描述，记录数和命中点数。
	 */
	public static final class ResultSectionInfo
	{
        /**
         * 二级栏目名称
         * 
         */
		public String strName;
        /**
         * 二级栏目的所有者
         * 
         */
		public String strOwner;
        /**
         * 二级栏目所属的栏目描述字符串
         */
		public String strColumns;
        /**
         * 二级栏目所属的栏目个数。
         * 
         */
		public int iColumnNum;  
        /**
         * 二级栏目的对象类型。
         * 
         */
		public int iObjectType; 
        /**
         * 二级栏目内分离的数据记录数
         * 
         */
		public long lRecordNum;
        /**
         * 命中点数。
         * 
         */
		public long lHitPointNum;

		ResultSectionInfo()
		{
			strName = null;
			strOwner = null;
			strColumns = null;
			iColumnNum = 0;

			reset();
		}

		void reset()
		{
			iColumnNum = 0;
			iObjectType = 0;
			lRecordNum = 0;
			lHitPointNum = 0;
		}
	}

	/**
	 * <p><b>Description:</b>结果集中的二级栏目(Section)中的栏目投影(Column)信息
	 * <p><b>Comments:</b>包括名称,别名和数据类型。使用该信息，用户可以顺序取的每一个投影值
	 */
	public final static class ResultSectionColumnInfo
	{
		/**
		 * 栏目名称
		 */
		public String strName;
		/**
		 * 栏目别名
		 */
		public String strAlias;
		/**
		 * 栏目类型
		 */
		public int iColumnType;

		ResultSectionColumnInfo()
		{
			strName = null;
			strAlias =null;

			reset();
		}

		void reset()
		{
			iColumnType = 0;
		}
	}

	// 结果集的当前记录信息
	/**
	 * <p><b>Description:</b>结果集中当前记录的属性
	 * <p><b>Comments:</b>包括记录的唯一ID，记录所在数据库，相关性权重，以及是否已删除，是否进行了加解密。
	 */
	public static final class ResultRecordInfo
	{
		// 数据记录的数据库
        /**
         * 记录所属的数据库名
         * 
         */
		public String strName;
        /**
         * 记录所属的数据库所有者
         * 
         */
		public String strOwner;
        /**
         * 记录所在的二级栏目编号
         * 
         */
		public int iSectionNo;
		/**
		 * 记录的字段数。
		 */
		public int iColumnNum; // 数据记录在二级栏目内的定义的字段数。<br>
		// 如果是记录是二级栏目结果集，对于应该数据库的记录来说，该值是<br>二级栏目结果集定义的栏目数量。
		/**
		 * 目前内部使用的唯一编号。
		 */
		public long lRecordID;
		/**
		 * 关系表的唯一编号，如果该记录不是来自于关系数据库，为0。
		 */
		public long lViewID;
		/**
		 * 该记录所属的物理表的唯一编号
		 */
		public long lBaseID;
		/**
		 * 记录的自然语言查询相关性权重值
		 */
		public double lfRelevance;
		/**
		 * 记录是否已经被删除
		 */
		public boolean bIsDeleted;
		/**
		 * 记录是否进行了数据隐藏(加解密)
		 */
		public boolean bIsCrypted;
		public long lEstimateNew;
		public long lEstimateValid;
		public boolean bEstimateEnd;

		ResultRecordInfo()
		{
			strName = null;
			strOwner = null;
			iSectionNo = -1;
			iColumnNum = 0;
			lRecordID = 0L;

			reset();
		}

		void reset()
		{
			iSectionNo = -1;
			iColumnNum = 0;
			lRecordID = 0L;
		}
	}

	/**
	 * <p><b>Description:</b>检索结果中的当前命中词属性，只用于命中点索引结果集
	 * <p><b>Comments:</b>包括词内容，命中点数量，命中频率等信息//命中点记录属性
	 */
	public final static class ResultIndexWordInfo
	{
		/**
         * 当前词内容
		 */
		public String strWord;
		/**
         * 当前词命中的记录数
		 */
		public long lHitNum;
		/**
         * 当前词在全部数据库中的命中频率（出现次数）
		 */
		public long lFrequence;
		/**
         * 当前词的位置
		 */
		public long lIndentNum;

		ResultIndexWordInfo()
		{
			strWord = null;

			reset();
		}

		void reset()
		{
			lHitNum = 0L;
			lFrequence = 0L;
			lIndentNum = 0L;
		}
	}

	private TRSConnection m_conn = null; /* 所属的连接 */
	private volatile long m_hSelect = 0; /* 结果集的底层句柄 */
	private boolean m_bWordSelect = false;

	private int m_iResultID = 0;
	private int m_iTotalSteps = 0;

	private int m_iSectionNum = 0;
	private int m_iStatisticNum = 0;

	private int m_iClassNum = 0;

	private long m_lRecordNum = 0;
	private long m_lValidNum = 0;
	private long m_lHitPointsNum = 0;

	private int m_iPageSize = 16;
	private int m_iPageNo = 1;
	private boolean m_bPartReport = false;
	private boolean m_bEstimateEnd = false;

	private String m_sCurWhereExpr = null; 
	private String m_sLastWhereExpr = null;

	private boolean m_bInvalidColumnIgnore = false;
	private String m_sInvalidColumnValue = "";
	private boolean m_bRecordInfoReady = false;
	private int m_iCurSectionNo = -1;
	private long m_lCurRecordNo = -1;
	private ResultSectionColumnInfo[] m_aCurColumnInfo = null;

	private Vector m_vCurRecordValues = new Vector();
	private Vector m_vCachedColumnInfo = new Vector();

	private ResultRecordInfo m_oCurRecordInfo = new ResultRecordInfo();
	private ResultIndexWordInfo m_oCurIndexWordInfo = new ResultIndexWordInfo();

	private static ResourceBundle m_oBundle = ResourceBundle.getBundle("com.calbedor.client.resouce.format");

	private String getRecordValues() throws TRSException
	{
		String _strRecordValues = null;
		String _strColumnValue = null;
		for (int i = 0; i < m_vCurRecordValues.size(); i++)
		{
			_strColumnValue = (String) m_vCurRecordValues.elementAt(i);
			if (_strColumnValue != null)
			{
				if (_strRecordValues == null)
				{
					_strRecordValues = _strColumnValue;
				}
				else
				{
					_strRecordValues += String.valueOf(m_conn.m_cDivider) + _strColumnValue;
				}
			}
		}
		if (_strRecordValues == null)
			throw TRSException.New(500017, "");
		return _strRecordValues;
	}

	private void updateSectionInfo(int iSectionNo) throws TRSException
	{ 
		m_iCurSectionNo = iSectionNo;
		m_aCurColumnInfo = (ResultSectionColumnInfo[]) m_vCachedColumnInfo.elementAt(iSectionNo);
		if (m_aCurColumnInfo != null)
			return;

		// 取得二级栏目信息,分离栏目信息
		ResultSectionInfo _oSectInfo = new ResultSectionInfo();

		TRSJNIV61.TRS_Result_GetSectionInfo(m_hSelect, iSectionNo, _oSectInfo);

		if (_oSectInfo.iColumnNum == 0 || _oSectInfo.strColumns == null || _oSectInfo.strColumns.length() == 0)
			throw TRSException.New(500024, "");

		m_aCurColumnInfo = new ResultSectionColumnInfo[_oSectInfo.iColumnNum];
		m_vCachedColumnInfo.setElementAt(m_aCurColumnInfo, iSectionNo);

		int _iPos;
		String[] _saColumnNameSplits = TRSUtils.split(_oSectInfo.strColumns, ";");
		if (_saColumnNameSplits == null || _saColumnNameSplits.length != _oSectInfo.iColumnNum)
		{
			throw TRSException.New(500025, "");
		}
		for (int i = 0; i < _oSectInfo.iColumnNum; i++)
		{
			m_aCurColumnInfo[i] = new ResultSectionColumnInfo();
			m_aCurColumnInfo[i].strName = _saColumnNameSplits[i];
			// 栏目描述形如"名称,别名1,别名2..."
			_iPos = m_aCurColumnInfo[i].strName.indexOf(',');
			if (_iPos != -1)
			{
				m_aCurColumnInfo[i].strAlias = m_aCurColumnInfo[i].strName.substring(_iPos + 1);
				m_aCurColumnInfo[i].strName = m_aCurColumnInfo[i].strName
						.substring(0, _iPos);

			}
		}
	}

	private boolean updateRecordInfo() throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, "");
		if (m_lCurRecordNo == -1)
			throw TRSException.New(500019, String.valueOf(m_lCurRecordNo));
		if (m_bRecordInfoReady)
			return true;

		int _iResult = 0;
		int _iOldSection = m_oCurRecordInfo.iSectionNo;
		if (m_bWordSelect)
		{
			// 按词检索
			_iResult = TRSJNIV61.TRS_Result_GetIndexWordInfo(m_hSelect, m_lCurRecordNo, m_oCurIndexWordInfo);
		}
		else
		{ 
			_iResult = TRSJNIV61.TRS_Result_GetRecordInfo(m_hSelect, m_lCurRecordNo, m_oCurRecordInfo.iSectionNo,
					m_oCurRecordInfo);

			m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
			if (m_bPartReport)
			{
				if (m_oCurRecordInfo.bEstimateEnd)
				{
					m_bEstimateEnd = true;
				}

				if (m_oCurRecordInfo.lEstimateNew != 0)
				{
					m_lRecordNum = m_oCurRecordInfo.lEstimateNew;
				}

				if (m_oCurRecordInfo.lEstimateValid != 0)
				{
					m_lValidNum = m_oCurRecordInfo.lEstimateValid;
				}

				if (_iResult < 0)
				{
					// 部分返回模式下，这些错误码表示记录暂不可读，不作为异常处理
					String[] _saIgnoreErrs = new String[]{
						"18533", "20622",
						"20627", "20632",
						"21013", "21023"};
					String _sLastErr = TRSJNIV61.TRS_GetLastError(m_conn.m_hConnect);
					if (_sLastErr != null)
					{
						for (int i = 0; i < _saIgnoreErrs.length; i++)
						{
							if (_sLastErr.startsWith(_saIgnoreErrs[i]))
							{
								return false;
							}
						}
					}
				}
			}
		}
		if (_iResult < 0)
			throw m_conn.newTRSException();

		if (_iOldSection != m_oCurRecordInfo.iSectionNo)
		{
			updateSectionInfo(m_oCurRecordInfo.iSectionNo);
		}

		m_bRecordInfoReady = true;
		return true;
	}

	private boolean isValidColumnNo(int iColNo) throws TRSException
	{
		if (iColNo >= 0 && iColNo < m_oCurRecordInfo.iColumnNum)
			return true;
		if (!m_bInvalidColumnIgnore)
			throw TRSException.New(500021, String.valueOf(iColNo));
		return false;
	}

	// 内部API
	long getHandle()
	{
		return m_hSelect;
	}

	// close内部实现
	void close_internal()
	{
		if (m_hSelect == 0)
		{
			return;
		}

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
		m_sLastWhereExpr = m_sCurWhereExpr;
		m_sCurWhereExpr = null;
	} 

	public TRSResultSet()
	{
	}

	/**
	 * Constructor of TRSResultSet
	 *
	 * @param conn 所属的连接
	 */
	public TRSResultSet(TRSConnection conn) throws TRSException
	{ 
		if (conn == null)
			throw TRSException.New(500002, "");

		m_conn = conn;
	}

	protected void finalize() throws Throwable
	{
		close();

		super.finalize();
	}

	/**
	  <p>对客户端TRSConnection对象指定的服务器上执行数据检索，产生一个结果集合。</p>

	  @param strSources 数据源。多个数据源之间用逗号分隔。
	  @param strWhere 当前检索条件。
	  @param strSortMethod 排序方式
	  @param bContinue 是否继续进行上次的查询
	 	 @exception  TRSException
     */
	public void executeSelect(String strSources, String strWhere, String strSortMethod, boolean bContinue) throws TRSException
	{
		executeSelect(strSources, strWhere, strSortMethod, "", null, 0, 115, bContinue);
	}

	/**
	  <p>对客户端TRSConnection对象指定的服务器上执行数据检索，按相关性(RELEVANCE)排序，产生一个结果集合。</p>
	  
	  @param sDBNames 数据库名
	  @param sWhere 当前检索条件。
	  @param bForward 是否继续进行上次的查询
	 	 @exception  TRSException
     */
	public void executeSelect(String sDBNames, String sWhere, boolean bForward) throws TRSException
	{
		executeSelect(sDBNames, sWhere, "RELEVANCE", "", null, 0, 115, bForward);
	}

	/**
	  <p>对客户端TRSConnection对象指定的服务器上执行数据检索，产生一个结果集合。</p>

	  @param sDBNames 数据库名
	  @param sWhere 当前检索条件。
	  @param sSort 排序方式
	  @param sStat 统计方式
	  @param sDefCols 默认读取栏目
	  @param iReadOpt 额外的结果集分页读取和统计选项
	  @param iHitColor 命中点读取选项
	  @param bForward 是否继续进行上次的查询
	 	 @exception  TRSException
     */
	public void executeSelect(String sDBNames, String sWhere, String sSort, String sStat, String sDefCols, int iReadOpt,
			int iHitColor, boolean bForward) throws TRSException
	{
		sDBNames = (sDBNames != null) ? sDBNames.trim() : "";

		if (m_conn == null)
			throw TRSException.New(500002, "");

		close();

		String _strCurWhere = ((sWhere != null) ? sWhere : "");
		String _strLastWhere = ((m_sLastWhereExpr != null) ? m_sLastWhereExpr : "");

		if (bForward && _strLastWhere.length() != 0)
		{
			if (_strCurWhere.length() == 0)
			{
				_strCurWhere = _strLastWhere;
			}
			else
			{
				_strLastWhere = "(" + _strLastWhere + ")";
				_strCurWhere = "(" + _strCurWhere + ")";

				_strCurWhere = _strLastWhere + " and " + _strCurWhere;
			}
		}

		m_hSelect = TRSJNIV61.TRS_ExecuteSelectRecord(m_conn.getHandle(), sDBNames, _strCurWhere, sSort, sStat, sDefCols, iReadOpt,
				iHitColor, this);

		if (m_hSelect == 0)
		{
			throw m_conn.newTRSException();
		}

		// 低8位为命中点类型，其余位为读取选项
		TRSJNIV61.TRS_SetResultOption2(m_hSelect, "HITPOINTTYPE", null, (iHitColor & 0xFF));
		TRSJNIV61.TRS_SetResultOption2(m_hSelect, "READOPTION", null, (iHitColor & 0xFFFFFF00));
		m_sCurWhereExpr = _strCurWhere;
		m_conn.addOpenedResultSet(this);

		m_vCachedColumnInfo.setSize(m_iSectionNum);
	}

	/**
	  <p>从当前的链接对象中获取指定字或词的结果集合，一般用于导航词或主题词。</p>

	  @param strName 数据库名
	  @param strOwner 数据库的所有者
	  @param strExpr 检索表达式
 	 @exception  TRSException 

     */
	public void executeSelectWord(String strName, String strOwner, String strExpr) throws TRSException
	{
		close();

		m_hSelect = TRSJNIV61.TRS_ExecuteSelectWordEx(m_conn.getHandle(), strName, strOwner, strExpr, "", 0, this);

		if (m_hSelect == 0)
		{
			throw m_conn.newTRSException();
		}

		m_iSectionNum = 1;
		m_sCurWhereExpr = strExpr;
		m_conn.addOpenedResultSet(this);

		m_vCachedColumnInfo.setSize(m_iSectionNum);
	}

	/**
	  <p>从当前的链接对象中获取指定字或词的结果集合，一般用于导航词或主题词。</p>

	  @param sDBName 数据库名
	  @param sOwner 数据库的所有者
	  @param sExpr 检索表达式
	  @param sSort 排序方式
	  @param iPrune 剪枝
 	 @exception  TRSException 

     */
	public void executeSelectWord(String sDBName, String sOwner, String sExpr, String sSort, int iPrune) throws TRSException
	{
		close();

		m_hSelect = TRSJNIV61.TRS_ExecuteSelectWordEx(m_conn.getHandle(), sDBName, sOwner, sExpr, sSort, iPrune, this);

		if (m_hSelect == 0)
		{
			throw m_conn.newTRSException();
		}
		m_iSectionNum = 1;
		m_sCurWhereExpr = sExpr;
		m_conn.addOpenedResultSet(this);

		m_vCachedColumnInfo.setSize(m_iSectionNum);
	}

	/**
	 清除结果集缓冲区中指定记录的内容，之后对这些记录的读取会重新从服务器读取。
	  
	  @param pRecordNos 需要清除缓冲的记录编号列表，为空时清除全部。
 	 @exception  TRSException

     */
	public void clearBuffer(int[] pRecordNos) throws TRSException
	{
		if (m_hSelect == 0)
			return;

		long[] _laRecords = null;
		if (pRecordNos != null && pRecordNos.length != 0)
		{
			_laRecords = new long[pRecordNos.length];
			for (int i = 0; i < pRecordNos.length; i++)
				_laRecords[i] = pRecordNos[i];
		}

		int _iResult = TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, _laRecords);

		if (_iResult < 0)
			throw m_conn.newTRSException();
	}

	/**
	  <b>关闭当前结果集。</b><br>同时将结果集从所属连接的已打开结果集中移除。
	  
     */
	public void close()
	{
		close_internal();

		if (m_conn != null)
			m_conn.removeOpenedResultSet(this);
	}

	/**
	 对结果集重新排序。
	 
	 @param SortMethod 排序方式，采用传统的排序字符串描述方式。
	 @param bMixEnable 混合排序选项。
	 @return 排序结果
 	@exception  TRSException 

     */
	public int sortResult(String SortMethod, boolean bMixEnable) throws TRSException
	{
		if (m_hSelect == 0)
		{
			return 0;
		}

		int _iResult = TRSJNIV61.TRS_Result_SortResult(m_hSelect, SortMethod, bMixEnable, this);
		if (_iResult < 0)
			throw m_conn.newTRSException();

		m_iClassNum = 0;
		return _iResult;

	}

	/**
	  保留接口，始终返回0。

	@param piRecordNos 记录编号列表。
 	@exception  TRSException 

     */
	public int lockupResult(int[] piRecordNos) throws TRSException
	{
		return 0;
	} 

	public void setReadOptions(String sSummarySet, String sDetailSet, String sMultiDivider, int iReadOption, int iURLToFile)
			throws TRSException
	{
		if (m_hSelect != 0)
		{
			int _iResult = TRSJNIV61.TRS_Result_SetReadOptions(m_hSelect, sSummarySet, sDetailSet, sMultiDivider, 0, iURLToFile);

			TRSJNIV61.TRS_SetResultOption2(m_hSelect, "HITPOINTTYPE", null, (iReadOption & 0xFF));
			TRSJNIV61.TRS_SetResultOption2(m_hSelect, "READOPTION", null, (iReadOption & 0xFFFFFF00));
			if (_iResult < 0)
				throw m_conn.newTRSException();
		}
	}

	/**
	  设置非法栏目错误报告级别：<p>
	  1 - 对非法的栏目操作，返回缺省值。<p>
	  其它值 - 非法栏目会抛出异常。
	
     */
	public void setErrorMode(int errMode) throws TRSException
	{
		m_bInvalidColumnIgnore = (errMode == 1);
		int _ret = TRSJNIV61.TRS_SetResultOption2(getHandle(), "IGNOREMISCOL", (m_bInvalidColumnIgnore ? "TRUE" : "FALSE"), 0);
		if (_ret < 0)
		{
			throw m_conn.newTRSException();
		}
	} 

	/**
	  设置非法栏目错误报告级别及非法栏目返回的缺省值。详细说明请看setErrorMode(int errMode)
	
     */
	public void setErrorMode(int iErrMode, String sErrValue) throws TRSException
	{
		setErrorMode(iErrMode);
		m_sInvalidColumnValue = sErrValue;
	}
	
	public void setReadOptions(int iReadOption, String sSummarySet, String sMultiDivider) throws TRSException
	{
		setReadOptions(sSummarySet, null, sMultiDivider, iReadOption,-1);
	}
	

	/**
	  <p>设置结果集的缓冲区大小和批量读取的大小。
	  
	@param iBufferSize 缓冲区大小。
	@param iReadSize 批量读取的大小，大于0时同时作为分页大小。
	 @exception  TRSException
		 */
	public void setBufferSize(int iBufferSize, int iReadSize) throws TRSException
	{
		if (m_hSelect == 0 || (iBufferSize == 0 && iReadSize == 0))
		{
			return;
		}

		if (m_bPartReport && !m_bEstimateEnd)
		{
			iBufferSize++;
			iReadSize++;
		}

		int _iResult = TRSJNIV61.TRS_Result_SetBufferSize(m_hSelect, iBufferSize, iReadSize, -1, true);

		if (_iResult < 0)
			throw m_conn.newTRSException();

		if (iReadSize > 0)
		{
			m_iPageSize = iReadSize;
		}
	} ;

	public void setConnection(TRSConnection conn) throws NullPointerException
	{
		if (conn == null)
		{
			throw new NullPointerException();
		}

		m_conn = conn;
	}
	/**
	 设置结果集的截断大小。
	 
	@param iNewCutSize 新的截断大小。
	@param bClear 是否清除缓冲区。
 	@exception  TRSException
     */
	public void setCutSize(int iNewCutSize, boolean bClear) throws TRSException
	{
		if (m_hSelect == 0)
			return;
		int _iResult = TRSJNIV61.TRS_Result_SetBufferSize(m_hSelect, -1, -1, iNewCutSize, bClear);

		if (_iResult < 0)
			throw m_conn.newTRSException();
	};

	/**
	  检索当前的结果集是否已经关闭。
	**/
	public boolean isClosed()
	{
		if (m_hSelect == 0)
			return true;
		else
			return false;
	};

	/**
	@param iColNo 需要检测的栏目序号
 	@exception  TRSException
     */
	public boolean isNull(int iColNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return false;

		int _iMultiCount;
		_iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);
		if (_iMultiCount == 0)
			return true;
		else
			return false;
	}

	/**
	@param pColName 需要检测的栏目名称
	@return true则当前栏目为空，否则不为空。 
	@exception  TRSException
     */
	public boolean isNull(String pColName) throws TRSException
	{
		return (isNull(findColumn(pColName)));
	}

	public int getPage()
	{
		return (int) m_lCurRecordNo / m_iPageSize + 1;
	}

	public int getPageCount()
	{
		return (int) ((m_lValidNum + m_iPageSize - 1L) / m_iPageSize);
	}

	public int getPageSize()
	{
		return m_iPageSize;
	}

	/**
	@param iPageSize 每页记录数
      */
	public void setPageSize(int iPageSize)
	{
		if (iPageSize <= 0)
		{
			return;
		}
		try
		{
			setBufferSize(iPageSize, iPageSize);

			setPage(m_iPageNo);
		}
		catch (Exception e)
		{

		}
	}
	
	public void setPage(int iPageNo) throws TRSException
	{
		if (iPageNo < 1)
			return;
		moveTo(0, (iPageNo - 1) * m_iPageSize);
		m_iPageNo = iPageNo;
	}

	/**
	  删除当前记录。
	**/
	public void delete() throws TRSException
	{
		updateRecordInfo();

		TRSRecord _oRecInfo = getRecord(true);
		String _strBaseName = _oRecInfo.strBaseName;
		String _strBaseOwner = _oRecInfo.strBaseOwner;
		String _strRecordWhere = "DOCID=" + _oRecInfo.lRecordID;

		int _iResult = m_conn.executeDelete(_strBaseName, _strBaseOwner, _strRecordWhere, true);
		if (_iResult < 0)
			throw m_conn.newTRSException();

		TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
	} ;

	public int delete(String strCondition, boolean bRealRecord) throws TRSException
	{
		if (strCondition == null || strCondition.length() == 0)
			throw TRSException.New(500026, "");

		updateRecordInfo();

		TRSRecord _oRecInfo = getRecord(true);
		String _strBaseName = _oRecInfo.strBaseName;
		String _strBaseOwner = _oRecInfo.strBaseOwner;

		int _iResult = m_conn.executeDelete(_strBaseName, _strBaseOwner, 
               strCondition, bRealRecord);
		if (_iResult < 0)
			throw m_conn.newTRSException();

		TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
		return _iResult;
	} 

	public boolean update() throws TRSException
	{
		if (update(null) > 0)
			return true;
		else
			return false;
	} ;

	public int update(String strCondition) throws TRSException
	{
		updateRecordInfo();

		TRSRecord _oRecInfo = getRecord(true);
		String _strBaseName = _oRecInfo.strBaseName;
		String _strBaseOwner = _oRecInfo.strBaseOwner;
		String _strRecordValues = getRecordValues(); 

		if (strCondition == null || strCondition.length() == 0)
			strCondition = "DOCID=" + _oRecInfo.lRecordID;

		int _iResult = m_conn.executeUpdate(_strBaseName, _strBaseOwner, _strRecordValues, strCondition); 
		if (_iResult < 0)
			throw m_conn.newTRSException();

		m_vCurRecordValues.clear();
		m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
		TRSJNIV61.TRS_Result_ClearBuffer(m_hSelect, null);
		return _iResult;
	}

	public void setString(int iColNo, String strNewValue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return;
		if (strNewValue != null && strNewValue.indexOf(m_conn.m_cDivider) >= 0)
			throw TRSException.New(500027, strNewValue);

		String _strColumName = getColumnName(iColNo);
		String _strRecordValues = _strColumName + "=" + strNewValue;
		m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);
		m_vCurRecordValues.setElementAt(_strRecordValues, iColNo);
	} 

	/**
		  @param strColName 需要设置的栏目名称
		  @param strNewValue 需要更新的新值
	  **/
	public void setString(String strColName, String strNewValue) throws TRSException
	{
		setString(findColumn(strColName), strNewValue);
	} 

	// 保存结果集到文件
	/**
		  @param strFileName 保存的文件名
		  @param pszColumnNames 需要保存的栏目列表字串
		  @param strRecords 需要保存的记录
		  @param iFormat 保存格式
		  @param iColValueFlag 数据源选项
	  **/
	public int saveResult(String strFileName, String pszColumnNames, String strRecords, int iFormat, int iColValueFlag) throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, String.valueOf(m_hSelect));

		int _iResult = TRSJNIV61.TRS_Result_SaveResult(m_hSelect, strFileName, pszColumnNames, strRecords, iFormat, iColValueFlag);

		if (_iResult < 0)
			throw m_conn.newTRSException();
		return _iResult;
	}

	public int insert() throws TRSException
	{ 
		updateRecordInfo();

		String _strBaseName = m_oCurRecordInfo.strName;
		String _strBaseOwner = m_oCurRecordInfo.strOwner;
		String _strRecordValues = getRecordValues();
		int _iResult = m_conn.executeInsert(_strBaseName, _strBaseOwner, _strRecordValues);

		if (_iResult <= 0)
			throw m_conn.newTRSException();

		m_vCurRecordValues.clear();
		m_vCurRecordValues.setSize(m_oCurRecordInfo.iColumnNum);

		return _iResult;
	} 

	//--------------------------------------
	/**
	  移动到结果集的第一条记录。
	  <br>-------------------------------------

	**/
	public boolean moveFirst() throws TRSException
	{
		return moveTo(0, 0L);
	}

	/**
	  移动到结果集的最后一条有效记录。
	  <br>-------------------------------------

	**/
	public boolean moveLast() throws TRSException
	{
		return moveTo(0, m_lValidNum - 1L);
	}

	/**
	  若当前记录集中存在数据记录，移动到比当前记录序号大1的记录。
	  <br>-------------------------------------

	**/
	public boolean moveNext() throws TRSException
	{
		return moveTo(0, m_lCurRecordNo + 1L);
	}

	/**
	  若当前记录集中存在数据记录，移动到比当前记录序号小1的记录。
	  <br>-------------------------------------

	**/
	public boolean movePrevious() throws TRSException
	{
		return moveTo(0, m_lCurRecordNo - 1L);
	}

	/**
	@param moveFlag 移动方式。<br>
	0 ----移动到指定的绝对记录号；<br>
	1 ----相对当前记录移动；<br>
	
	@param id 记录号或偏移量
	@return 移动是否成功

	@exception  TRSException

     */
	public boolean moveTo(int moveFlag, long id) throws TRSException
	{
		switch (moveFlag)
		{ //判断标志位
			case 0: //绝对移动
			{
				break;
			}
			case 1: //相对移动
			{
				id = m_lCurRecordNo + id;
				break;
			}
			default:
				return false;
		}

		if (id < 0)
			return false;
			
		m_vCurRecordValues.clear();
		m_bRecordInfoReady = false;

		if (m_bPartReport && !m_bEstimateEnd)
		{
			m_lCurRecordNo = id;

			if (!updateRecordInfo())
			{
				return false;
			}
		}

		if (id >= m_lValidNum) //id 值超过了总记录数
		{	
			return false;
		}

		if (id == m_lCurRecordNo)
		{ //判断id值是否等于当前记录号
			return true;
		}

		m_lCurRecordNo = id;
		return true;
	} ;

	/**
	* <p>获得当前记录集中记录的编号
	  
     */
	public long getPosition()
	{
		return m_lCurRecordNo;
	}
	
	/**
	* <p>按指定栏目对结果集分类，返回分类数。
		 
		 @param strColumn 需要分类的栏目名称
		 @param strSegment 分类值
		 @param PruneStore 剪枝数
		 @param strSortMethod 排序方式
		 @param bMixEnable 混合选项
		 @param bAscentSort 是否是升序。TRUE时为升序，FALSE时为降序。
 	 @exception  TRSException
     */
	public int classResult(String strColumn, String strSegment, int PruneStore, String strSortMethod, boolean bMixEnable, boolean bAscentSort)
			throws TRSException
	{
		return classResult(strColumn, strSegment, PruneStore, strSortMethod, bMixEnable, (bAscentSort ? 1 : 0));
	}

	/**
	  按指定栏目对结果集分类，返回分类数。
	  
	  @param strColumn 需要分类的栏目名称
	  @param strSegment 分类值
	  @param PruneStore 剪枝数
	  @param strSortMethod 排序方式
	  @param bMixEnable 混合选项
	  @param option 分类选项
	 @exception  TRSException
      */
	public int classResult(String strColumn, String strSegment, int PruneStore, String strSortMethod, boolean bMixEnable, int option)
			throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, String.valueOf(m_hSelect));

		m_iClassNum = TRSJNIV61.TRS_Result_ClassResult(m_hSelect, strColumn, strSegment, PruneStore, strSortMethod, bMixEnable, option,
				this);

		if (m_iClassNum < 0)
			throw m_conn.newTRSException();

		return m_iClassNum;
	}

	/**
	  取得当前结果集的分类数。
	  <br>-------------------------------------

	**/
	public int getClassCount()
	{
		return m_iClassNum;
	}

	/**
	* <p>获取指定编号的分类信息。
	  
	 @param iClassNo 分类编号，从零开始。
	 @return ClassInfo 返回指定的分类信息。
	 @exception  TRSException
     */
	public ClassInfo getClassInfo(int iClassNo) throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, String.valueOf(m_hSelect));

		ClassInfo _oClassInfo = new ClassInfo();
		int _iResult = TRSJNIV61.TRS_Result_GetClassInfo(m_hSelect, iClassNo, _oClassInfo);

		if (_iResult < 0)
			throw m_conn.newTRSException();

		return _oClassInfo;
	} 

	public TRSHitPoint[] getHitPoints(int iColNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return null;

		int _iColType = getColumnType(iColNo);
		if (!(_iColType == 0 || _iColType == 67 || _iColType == 68))
			return null; //如果非法栏目类型，则返回空。

		String[] _strHitPointProperties = null;
		_strHitPointProperties = TRSJNIV61.TRS_Result_GetHitPoints(m_hSelect, m_lCurRecordNo, iColNo);
		if (_strHitPointProperties == null)
			throw m_conn.newTRSException();

		if (_strHitPointProperties.length <= 0)
			return null;

		int _iHitPointCount = _strHitPointProperties.length;
		TRSHitPoint[] _oaHitPoints = new TRSHitPoint[_iHitPointCount];

		String[] _saPropertySplits;
		for (int i = 0; i < _iHitPointCount; i++)
		{
			_oaHitPoints[i] = new TRSHitPoint();

			_saPropertySplits = TRSUtils.split(_strHitPointProperties[i], "\u0001");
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

	public TRSHitPoint[] getHitPoints(String strColName) throws TRSException
	{
		return getHitPoints(findColumn(strColName));
	}

	public String getSummaryStringWithCutsize(int iColNo, int iCutsize, String strHitColorValue) throws TRSException
	{
		return getStringWithCutsize(iColNo, iCutsize, strHitColorValue);
	} 

	public String getSummaryStringWithCutsize(String strColName, int iCutsize, String strHitColorValue) throws TRSException
	{
		return getSummaryStringWithCutsize(findColumn(strColName), iCutsize, strHitColorValue);
	} 

	public String getString(int iColNo, String strHitColorValue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return m_sInvalidColumnValue;

		String _strValue = TRSJNIV61.TRS_Result_GetDetailWithHitPoints(m_hSelect, m_lCurRecordNo, iColNo, 0, strHitColorValue);

		if (_strValue == null)
			throw m_conn.newTRSException();

		return _strValue;
	}

	public String getString(String strColName, String strHitColorValue) throws TRSException
	{
		return getString(findColumn(strColName), strHitColorValue);
	} 

	public String getString(String strSrcValue, int iColNo, String strHitColorValue) throws TRSException
	{
		if (strSrcValue == null || strSrcValue.length() == 0)
			return null;
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return m_sInvalidColumnValue;

		String _strValue = TRSJNIV61.TRS_Result_AddHitPoints(m_hSelect, m_lCurRecordNo, iColNo, strSrcValue, strHitColorValue);

		if (_strValue == null)
			throw m_conn.newTRSException();

		return _strValue;
	}

	public String getString(String strSRC, String strColName, String strHitColorValue) throws TRSException
	{
		return getString(strSRC, findColumn(strColName), strHitColorValue);
	}

	public String getStringWithCutsize(int iColNo, int iCutsize, String strHitColorValue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return m_sInvalidColumnValue;

		String _strValue = TRSJNIV61.TRS_Result_GetDetailWithHitPoints(m_hSelect, m_lCurRecordNo, iColNo, iCutsize, strHitColorValue);

		if (_strValue == null)
			throw m_conn.newTRSException();

		return _strValue;
	} 

	public String getStringWithCutsize(String strColName, int iCutsize, String strHitColorValue) throws TRSException
	{
		return getStringWithCutsize(findColumn(strColName), iCutsize, strHitColorValue);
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
	  取得指定二级栏目的统计值。
	  
   	 @param iSectionNo 二级栏目编号。
	 @param iStatisticNo 要取的statistic值的序号，取值范围[0..statistics's total -1]。
	  
		 @exception  TRSException
     */
	public double getStatistic(int iSectionNo, int iStatisticNo) throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, String.valueOf(m_hSelect));

		double _dResult = TRSJNIV61.TRS_Result_GetStatisticInfo(m_hSelect, iSectionNo, iStatisticNo);

		if (_dResult < 0.0)
			throw m_conn.newTRSException();

		return _dResult;

	}

	/**
	  取得当前的二级栏目对象中具有标准统计功能的栏目个数。
	  <br>-------------------------------------

	**/
	public int getStatisticNum()
	{
		return m_iStatisticNum;
	} ;

	/**
	 取得当前的二级栏目对象中具有标准统计功能的栏目个数。 
	**/
	public int getStatisticCount()
	{
		return m_iStatisticNum;
	}

	/**
	* <p>返回当前的结果集中有效记录的总数。</p>
     */
	public long getRecordCount()
	{
		return getValidCount();
	}

	/**
	 * 取得当前的结果集中的记录数
		  
		 @param iOption 为0时，返回该结果的有效记录数；否则返回该结果的总记录数。
     */
	public long getRecordCount(int iOption)
	{
		if (iOption != 0)
			return m_lRecordNum;

		return getValidCount();
	}

	/**
	* <p>返回当前结果集的有效记录数</p>
	<p>-------------------------------------
     */
	public long getValidCount()
	{
		return m_lValidNum;
	}

	/**
	   返回指定名称（或别名）的栏目在当前栏目集合中的序号，名称比较不区分大小写。
	  
	
	@param strColName 栏目的名称。
		 @exception  TRSException
     */
	public int findColumn(String strColName) throws TRSException
	{
		if (strColName == null || strColName.equals(""))
		{
			throw TRSException.New(500020, "");
		}

		updateRecordInfo();

		String _sColumnName;
		String _sColumnAlias;
		String _sColumnTemp;

		int _iPos;

		for (int i = 0; i < m_aCurColumnInfo.length; i++)
		{
			if (m_aCurColumnInfo[i] == null)
				continue;

			_sColumnName = m_aCurColumnInfo[i].strName;

			if (_sColumnName.equalsIgnoreCase(strColName))
			{
				return i; //找到的二级栏目名称返回，strColName匹配
			}

			_sColumnAlias = m_aCurColumnInfo[i].strAlias;
			if (_sColumnAlias == null)
				continue;

			if (!_sColumnAlias.endsWith(","))
			{
				_sColumnAlias += ",";
			}

			while (_sColumnAlias != null)
			{
				_iPos = _sColumnAlias.indexOf(',');
				if (_iPos == -1)
					break;

				_sColumnTemp = _sColumnAlias.substring(0, _iPos);
				_sColumnAlias = _sColumnAlias.substring(_iPos + 1);

				if (_sColumnTemp.equalsIgnoreCase(strColName))
				{
					return i; //找到的二级栏目别名返回，strColName匹配
				}
			}
		}

		if (!m_bInvalidColumnIgnore)
		{
			throw TRSException.New(500021, strColName);
		}
		else
			return -1024;
	}

	public int getColumnCount() throws TRSException
	{
		updateRecordInfo();

		return m_aCurColumnInfo.length;
	}

	/**
		@param iColumnNo 需要取得名称的栏目序号。
	**/
	public String getColumnName(int iColumnNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColumnNo))
			return ""; //非法号码

		return m_aCurColumnInfo[iColumnNo].strName; //返回栏目名称
	}

	/**
	   返回结果集的当前记录的指定序号的二级栏目栏目的物理（存储系统内部的）栏目类型。
	  
	
	@param iColNo 需要取得类型的二级栏目栏目序号。
	@exception  TRSException
      */

	public int getColumnType(int iColNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return 0; //非法号码 

		if (m_aCurColumnInfo[iColNo].iColumnType != 0)
			return m_aCurColumnInfo[iColNo].iColumnType;
		int _iResult = TRSJNIV61.TRS_Result_GetColumnInfo(m_hSelect, m_lCurRecordNo, iColNo, -1, null);

		if (_iResult < 0)
			throw m_conn.newTRSException();

		m_aCurColumnInfo[iColNo].iColumnType = _iResult;

		return _iResult;
	}

	/**
	   返回结果集的当前记录的指定名称的二级栏目栏目的物理（存储系统内部的）栏目类型。
	  
	
	@param pName 需要取得类型的二级栏目栏目名称。
	 @exception  TRSException
     */
	public int getColumnType(String pName) throws TRSException
	{
		return getColumnType(findColumn(pName));
	} ;

	public TRSRecord getRecord(boolean bGetBaseName) throws TRSException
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

		if (_oRecord.lViewID == 0L) //视图ID等于零，则关系表和物理表名称一致
		{
			_oRecord.strBaseName = _oRecord.strName;
			_oRecord.strBaseOwner = _oRecord.strOwner;
			return _oRecord;
		}

		if (!bGetBaseName)
			return _oRecord;

		String _strBaseName;
		int _iPos;
		_strBaseName = TRSJNIV61.TRS_Result_GetRecordBase(m_hSelect, m_lCurRecordNo);
		if (_strBaseName != null)
		{
			// 形如"所有者.表名"
			_oRecord.strBaseName = _strBaseName;
			_oRecord.strBaseOwner = "";
			_iPos = _strBaseName.indexOf('.');
			if (_iPos >= 0)
			{
				_oRecord.strBaseName = _strBaseName.substring(_iPos + 1);
				_oRecord.strBaseOwner = _strBaseName.substring(0, _iPos);
			}
		}

		return _oRecord;
	}

	public TRSRecord getRecord() throws TRSException
	{
		return getRecord(false);
	} 

	public long getRecordID() throws TRSException
	{
		updateRecordInfo();

		return m_oCurRecordInfo.lRecordID;
	}

	public long getRecordSect() throws TRSException
	{
		updateRecordInfo();

		return m_iCurSectionNo;
	}

	/**
	  设置结果集读取属性。
	
	@param sPropName 需要设置的结果集读取属性名称。
	@param sPropValue 字符串型的属性值。
	@param iPropValue 整数型的属性值。
	@return 设置结果。
	 @exception  TRSException 
	**/

	public int setReadOption(String sPropName, String sPropValue, int iPropValue) throws TRSException
	{
		int iResult = TRSJNIV61.TRS_SetResultOption2(m_hSelect, sPropName, sPropValue, iPropValue);
		if (iResult < 0)
		{
			throw m_conn.newTRSException();
		}
		return iResult;
	}

	public double getRelevance() throws TRSException
	{
		updateRecordInfo();
		return m_oCurRecordInfo.lfRelevance;
	} ;

	public int getBinaryObjectCount(int iColNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return 0; //非法索引。

		int _iColumnType = getColumnType(iColNo);
		int _iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);

		switch (_iColumnType)
		{ //根据列类型
			case 68:
			{
				return (_iMultiCount == 2) ? 1 : 0;
			}

			case 69:
			{
				return _iMultiCount;
			}

			default:
				return 0;
		} //end switch
	} 

	public int getBinaryObjectCount(String strColName) throws TRSException
	{
		return getBinaryObjectCount(findColumn(strColName));
	} 

	/**
	@param iCol 返回的列序号
	@return 实际记录对象的个数
	 @exception  TRSException
     */
	public int getBinaryObjectRealCount(int iCol) throws TRSException
	{
		//第一步，判断有效性
		updateRecordInfo();

		if (!isValidColumnNo(iCol))
			return 0; //非法索引。

		int _iColumnType = getColumnType(iCol);
		int _iMultiCount = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iCol);

		switch (_iColumnType)
		{ //根据列类型
			case 68:
			{
				String _sContentType = getContentType(iCol, _iMultiCount - 1);
				return (_sContentType != null && (!_sContentType.equals("text/plain"))) ? 1 : 0;

				//当可以取到ContentType且ContentType类型为非"text/plain"型，计为一个实际记录对象
			}

			case 69:
			{
				return _iMultiCount;
			}

			default:
				return 0;
		} //end switch
	}

	/**
	@param pColName 返回的列名称
		 @exception  TRSException
     */
	public int getBinaryObjectRealCount(String pColName) throws TRSException
	{
		return getBinaryObjectRealCount(findColumn(pColName));
	}

	/**
	@param iColumnNo 返回的列序号
	@param iMultivalue 多值序号
	@return 流
		 @exception  TRSException
     */
	public InputStream getBinaryStream(int iColumnNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColumnNo))
			return null;

		int _iColType = getColumnType(iColumnNo);
		if (_iColType == 0)
			return null;

		if (_iColType == 68 || _iColType == 69)
		{
			String _strFileName = getFile(iColumnNo, iMultivalue);
			if (_strFileName != null && _strFileName.length()!= 0)//文件名不为空并且存在
			{
				File file = new File(_strFileName);
				if (file.exists())
				{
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
		}
		byte[] _baResult = getBytes(iColumnNo, iMultivalue);
		if (_baResult != null)
			return new ByteArrayInputStream(_baResult);
		else
			return null;
	} 

	/**
		 @param pColName 返回二进制数据的字段名称
		 @param iMultivalue 指定多值序号
		 @return 二进制数据流
		 @exception  TRSException
	  **/
	public InputStream getBinaryStream(String pColName, int iMultivalue) throws TRSException
	{
		return getBinaryStream(findColumn(pColName), iMultivalue);
	} 

	public byte[] getBytes(int iColNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();
		
		if (!isValidColumnNo(iColNo))
			return null; 
		
		byte[] _baResult;
		_baResult = TRSJNIV61.TRS_Result_GetBytes(
			m_hSelect,
			m_lCurRecordNo,
			iColNo,
			iMultivalue);
			
		if (_baResult == null)
			throw m_conn.newTRSException();
			
		if (_baResult.length == 0)
			return null;
			
		return _baResult;
			
	} 

	public byte[] getBytes(String strColName, int iMultivalue) throws TRSException
	{
		return getBytes(findColumn(strColName), iMultivalue);
	} 

	public int getColumnMultiValue(int iColNo) throws TRSException
	{
		updateRecordInfo();
		if (!isValidColumnNo(iColNo))
			return 0; //非法索引。
		int _iResult;
		_iResult = TRSJNIV61.TRS_Result_GetMultiCount(m_hSelect, m_lCurRecordNo, iColNo);
		if (_iResult < 0)
			throw m_conn.newTRSException();
		return _iResult;
	}

	public int getColumnMultiValue(String strColName) throws TRSException
	{
		return getColumnMultiValue(findColumn(strColName));
	}

	public String getContentFormat(int iColNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();
		if (!isValidColumnNo(iColNo))
			return "";

		int _iColType = getColumnType(iColNo);
		if (_iColType == 0)
			return "BIT";
		if (_iColType != 68 && _iColType != 69)
			return "TEXT";

		String _sContentFormat;
		_sContentFormat = TRSJNIV61.TRS_Result_GetContentFormat(m_hSelect, m_lCurRecordNo, iColNo, iMultivalue);

		if (_sContentFormat == null)
			throw m_conn.newTRSException();
		return _sContentFormat;
	} 

	public String getContentFormat(String strColName, int iMultivalue) throws TRSException
	{
		return getContentFormat(findColumn(strColName), iMultivalue);
	} 

	public String getContentType(int iColNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return ""; 

		int _iColType = getColumnType(iColNo);
		if (_iColType == 0)
			return "application/octet-stream";
		if (_iColType != 68 && _iColType != 69)
			return "text/plain";

		String _sFileExt = null;
		String _sContentType = null;

		String _sFileName = TRSJNIV61.TRS_Result_GetFileName(m_hSelect, m_lCurRecordNo, iColNo, iMultivalue);
		if (_sFileName == null)
			throw m_conn.newTRSException();

		int _iPos = _sFileName.lastIndexOf('.');
		if (_iPos >= 0)
		{
			_sFileExt = _sFileName.substring(_iPos + 1);
		}

		// 先按文件扩展名查找类型，找不到时再由服务器判断
		if (_sFileExt != null && _sFileExt.length() > 0)
		{ 
			try
			{ 
				return m_oBundle.getString(_sFileExt.toLowerCase());
			}
			catch (Exception ignore)
			{
				_sContentType = "application/octet-stream";
			}
		}

		_sContentType = TRSJNIV61.TRS_Result_GetContentType(m_hSelect, m_lCurRecordNo, iColNo, iMultivalue);

		if (_sContentType == null)
			throw m_conn.newTRSException();
		return _sContentType;
	} 

	/**
		  @param strColName 需要得到内容格式的栏目
		  @param iMultivalue 多值栏目序号
		  @return 需要得到的内容的mimetype。
		 @exception  TRSException
	  
	**/
	public String getContentType(String strColName, int iMultivalue) throws TRSException
	{
		return getContentType(findColumn(strColName), iMultivalue);
	}

	/**
		  @param iColNo 需要得到的字段序号
		  @param iMultivalue 多值内容序号
		  @return 字段对象。
	  
	**/
	public TRSField getField(int iColNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return null; 

		TRSField _oField = new TRSField();
		int _iResult = TRSJNIV61.TRS_Result_GetColumnInfo(m_hSelect, m_lCurRecordNo, iColNo, iMultivalue, _oField);

		if (_iResult < 0)
			throw m_conn.newTRSException();
		return _oField;
	}

	/**
		  @param strColName 需要得到的字段名称
		  @param iMultivalue 多值内容序号
	  
		  @return 字段对象
	  
	**/
	public TRSField getField(String strColName, int iMultivalue) throws TRSException
	{
		return getField(findColumn(strColName), iMultivalue);
	} 

	public String getIndexWord() throws TRSException
	{
		updateRecordInfo();

		return m_oCurIndexWordInfo.strWord;
	}

	public int getIndexWordFrequence() throws TRSException
	{
		updateRecordInfo();

		return (int) m_oCurIndexWordInfo.lFrequence;
	}

	/**
		  @return 返回当前索引词被命中的记录数。
	  **/
	public int getIndexWordHitNum() throws TRSException
	{
		updateRecordInfo();

		return (int) m_oCurIndexWordInfo.lHitNum;
	}

	/**
		  @return 返回当前命中字词的位置。
	  **/
	public int getIndexWordIndentNum() throws TRSException
	{
		updateRecordInfo();

		return (int) m_oCurIndexWordInfo.lIndentNum;
	} ;

	/**
		  @param iColNo 需要获得日期信息的字段号
		  @return 当前字段的日期值。
		 @exception  TRSException
		  **/
	public Date getDate(int iColNo) throws TRSException
	{
		int _iColType = getColumnType(iColNo);

		if (_iColType == 0)
			return null;

		if (_iColType != 64)
			throw TRSException.New(500022, "DATE," + String.valueOf(_iColType));

		String _strValue = getString(iColNo);
		if (_strValue == null || _strValue.length() == 0)
			return null;

		return new Date(_strValue);
	}

	/**
		  @param strColName 需要获得日期信息的字段名称
		  @return 当前字段的日期值。
		 @exception  TRSException
	  
	**/
	public Date getDate(String strColName) throws TRSException
	{
		return getDate(findColumn(strColName));
	} ;

	/**
		  @param iColNo 需要处理的字段序号。
		  @param iMultivalue 如果为多值的字段，则iMultivalue指出要处理字段的多值序号。
    **/
	public String getFile(int iColNo, int iMultivalue) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return "";

		int _iColType = getColumnType(iColNo);

		if (_iColType == 0)
			return null;

		if (!(_iColType == 68 || _iColType == 69))
			throw TRSException.New(500022, "DOCUMENT or BIT");

		String _strValue = TRSJNIV61.TRS_Result_GetFileName(m_hSelect, m_lCurRecordNo, iColNo, iMultivalue);

		if (_strValue == null)
			throw m_conn.newTRSException();

		return _strValue;
	} 

	/**
		  @param strColName 需要得到的字段名称。
		  @param iMultivalue 如果为多值的字段，则iMultivalue指出要处理字段的多值序号。
	  
	**/
	public String getFile(String strColName, int iMultivalue) throws TRSException
	{
		return getFile(findColumn(strColName), iMultivalue);
	}

	/**
		  @param iColNo 需要得到数值的字段号。
		  @return 当前字段的值
	  
	**/
	public float getFloat(int iColNo) throws TRSException
	{
		return (float) getDouble(iColNo);
	} 

	/**
		  @param strColName 需要得到数值的字段名称。
		  @return 当前字段的值
	  
	**/
	public float getFloat(String strColName) throws TRSException
	{
		return (float) getDouble(strColName);
	} 

	/**
		  @param iColNo 需要得到数值的字段号。
		  @return 当前字段的值
	  
	**/
	public double getDouble(int iColNo) throws TRSException
	{
		try
		{
			String _strValue = getString(iColNo);
			if (m_bInvalidColumnIgnore && (_strValue == null || _strValue.length() == 0))
				return 0.0;
			if (_strValue.length() == 0)
				return 0.0;
			return Double.parseDouble(_strValue);
		}
		catch (NumberFormatException e)
		{
			throw new TRSException(e.getMessage());
		}
		catch (TRSException te)
		{
			throw te;
		}
	}

	/**
		  @param strColName 需要得到数值的字段名称。
		  @return 当前字段的值
	**/
	public double getDouble(String strColName) throws TRSException
	{
		return getDouble(findColumn(strColName));
	}

	/**
		  @param iColNo 需要得到数值的字段号。
		  @return 当前字段的值
	**/
	public int getInt(int iColNo) throws TRSException
	{
		return (int) getLong(iColNo);
	} 

	/**
		  @param strColName 需要得到数值的字段名称。
		  @return 当前字段的值
   	**/
	public int getInt(String strColName) throws TRSException
	{
		return (int) getLong(strColName);
	} 

	/**
		  @param iColNo 需要得到数值的字段号。
		  @return 当前字段的值
   	**/
	public long getLong(int iColNo) throws TRSException
	{
		try
		{
			String _strValue = getString(iColNo);
			if (m_bInvalidColumnIgnore && (_strValue == null || _strValue.length() == 0))
				return 0;
			if (_strValue.length() == 0)
				return 0;
			return Long.parseLong(_strValue);
		}
		catch (NumberFormatException e)
		{
			try
			{
				return (long) getDouble(iColNo);
			}
			catch (NumberFormatException e1)
			{
				throw new TRSException(e1.toString());
			}
		}
	}

	/**
		  @param strColName 需要得到数值的字段名称
		  @return 当前字段的值
	  
	**/
	public long getLong(String strColName) throws TRSException
	{
		return getLong(findColumn(strColName));
	}

	/**
		  @param iSectionNo 分离记录编号
		  @return 分离记录对象
	  
	**/
	public SectionInfo getSectionInfo(int iSectionNo) throws TRSException
	{
		if (m_hSelect == 0)
			throw TRSException.New(500018, "");

		ResultSectionInfo _oSection = new ResultSectionInfo();
		int _iResult = TRSJNIV61.TRS_Result_GetSectionInfo(m_hSelect, iSectionNo, _oSection);

		if (_iResult < 0)
			throw m_conn.newTRSException();

		 SectionInfo _oRetSection = new SectionInfo();
		_oRetSection.strName = _oSection.strName;
		_oRetSection.strOwner = _oSection.strOwner;
		_oRetSection.iType = _oSection.iObjectType;
		_oRetSection.iColumnNum = _oSection.iColumnNum;
		_oRetSection.strColumns = _oSection.strColumns;
		_oRetSection.iRecordNum = (int) _oSection.lRecordNum;
		_oRetSection.iHitPointNum = (int) _oSection.lHitPointNum;
		return _oRetSection;
	} 

	/**
		获取指定字段(Column)的值。
		
		  @param iColNo 栏目字段的索引序号
     */
	public String getString(int iColNo) throws TRSException
	{
		updateRecordInfo();

		if (!isValidColumnNo(iColNo))
			return m_sInvalidColumnValue;

		String _strValue = TRSJNIV61.TRS_Result_GetDetail(m_hSelect, m_lCurRecordNo, iColNo, 0);

		if (_strValue == null)
			throw m_conn.newTRSException();

		return _strValue;
	}

	/**
		  @param strColName 字段名称
    **/
	public String getString(String strColName) throws TRSException
	{
		return getString(findColumn(strColName));
	} ;

	/**
		  @param iColNo 需要的得到内容的栏目
		  @return 指定栏目的摘要日期。
		 @exception  TRSException
	  
	**/
	public Date getSummaryDate(int iColNo) throws TRSException
	{
		try
		{
			int _iColType = getColumnType(iColNo);
			if (_iColType == 0)
				return null;

			if (_iColType != 64)
				throw TRSException.New(500022, "DATE," + String.valueOf(_iColType));

			String _strValue = getSummaryString(iColNo);
			if (_strValue == null || _strValue.length() == 0)
				return null;

			return new Date(_strValue);
		}
		catch (TRSException te)
		{
			throw te;
		}
	} 

	/**
		  @param strColName 需要得到摘要的栏目名称
		  @return 指定栏目的摘要日期
	  
	**/
	public Date getSummaryDate(String strColName) throws TRSException
	{
		return getSummaryDate(findColumn(strColName));
	} 

	/**
		  @param iColNo 需要得到摘要的栏目号。
		  @return 指定栏目的浮点数的摘要
    **/
	public float getSummaryFloat(int iColNo) throws TRSException
	{
		try
		{
			String _strValue = getSummaryString(iColNo);
			return Float.parseFloat(_strValue);
		}
		catch (NumberFormatException e)
		{
			throw new TRSException(e.getMessage());
		}
		catch (TRSException te)
		{
			throw te;
		}
	} 

	public float getSummaryFloat(String strColName) throws TRSException
	{
		return getSummaryFloat(findColumn(strColName));
	}

	/**
		  @param iColNo 需要得到整数的栏目号
		  @return 指定栏目的整数摘要
    **/
	public int getSummaryInt(int iColNo) throws TRSException
	{
		try
		{
			String _strValue = getSummaryString(iColNo);
			if (_strValue.length() == 0)
				throw TRSException.New(500023, "");
			return Integer.parseInt(_strValue);
		}
		catch (NumberFormatException e)
		{
			try
			{
				return (int) getSummaryFloat(iColNo);
			}
			catch (NumberFormatException e1)
			{
				throw new TRSException(e1.toString());
			}
		}
	} 

	/**
		  @param strColName 需要得到整数的栏目
		  @return 指定栏目的整数摘要
	**/
	public int getSummaryInt(String strColName) throws TRSException
	{
		return getSummaryInt(findColumn(strColName));
	} 

	/**
		  @param iColNo 需要得到摘要的栏目号
		  @return 当前栏目的摘要值。
	  **/
	public String getSummaryString(int iColNo) throws TRSException
	{
		return getString(iColNo);
	}

	/**
		  @param strColName 栏目的名称。
		  @return 当前栏目对应的摘要值。
     */
	public String getSummaryString(String strColName) throws TRSException
	{
		return getSummaryString(findColumn(strColName));
	}

   /**
	* <p>根据记录在结果集中的编号， 取得记录在数据库中唯一标识
	*@param RecordNo 记录在结果集中的编号
	*@exception  TRSException
	*@see TRSException
    */
	public long GetPhysicsID (long RecordNo)
		throws TRSException
		{
			if( moveTo(0, RecordNo) )
		     return getRecordID();
			
			return -1L;

		}
   /**
   * <p>得到当前记录集中当前记录的数据表所有者的名称
   */
	public String GetBaseOwner ()
		throws TRSException
	{						
		TRSRecord _rec = this.getRecord(true);
		if (_rec != null)
		return _rec.strBaseOwner;
		return "";
		
	}
	/**
	* <p>得到当前记录集中当前记录的数据表所有者的名称
	*/
	public String GetRecOwner ()
		throws TRSException
	{						
		return GetBaseOwner();
	}
	
	/**
	* <p>得到当前记录集中当前记录的数据表名称
	*/
	public String GetBaseName ()
		throws TRSException
	{
		TRSRecord _rec = this.getRecord(true);
		if (_rec != null)
		return _rec.strBaseName;
		return "";
	}
	/**
	* <p>得到当前记录集中当前记录的数据表名称
	*/
	public String GetRecName ()
		throws TRSException
	{
		return this.GetBaseName();
	}
	
	public void executePick(String TableName, String DatabaseOwner,String WhereExpr,String SortMethod,int StartRank, int LimitNum )
		throws TRSException
	{
		if (WhereExpr != null)
			WhereExpr = WhereExpr.trim();
		else
			WhereExpr = "";

		close();
		m_hSelect = TRSJNIV61.TRS_ExecutePickRecord(m_conn.getHandle(),  TableName,  DatabaseOwner,  WhereExpr,  SortMethod,  StartRank,  LimitNum, this);

		if (m_hSelect == 0)
		{
			throw m_conn.newTRSException();
		}

		//储存检索条件表达式
		m_sCurWhereExpr = WhereExpr;
		//当前结果集加入到连接的集合中
		m_conn.addOpenedResultSet(this);

		m_vCachedColumnInfo.setSize(m_iSectionNum);
	}
	 

}
