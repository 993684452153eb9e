package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;

public class ReasonListResult extends ResponseResultBase
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Starts as an empty list, not null. Its only setter in this class is setlist, which
	 * replaces the list with the given reference.
	 */
	private ArrayList<ReasonInfo> list = new ArrayList<ReasonInfo>();
					

	public ArrayList<ReasonInfo> getlist()
	{
		return list;
	}

	public void setlist(ArrayList<ReasonInfo> _list)
	{
		list = _list;
	}
}
