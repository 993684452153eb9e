/*
 * Adds a list of PftType entries to the shared result fields. The list starts empty, and setList
 * replaces it with the given reference, which may be null.
 */
package com.bradavo.cqtordermeal.model.respose;

import java.util.ArrayList;
import java.util.List;

public class PftTypeListResult extends ResponseResultBase
{
	private static final long serialVersionUID = 4958304815924597844L;

			List<PftType> list = new ArrayList<PftType>();
			public List<PftType> getList()
			{
				return list;
			}
			public void setList(List<PftType> list)
			{
				this.list = list;
			}
}
