package com.bradavo.cqtordermeal.model.request.ad;

import com.bradavo.cqtordermeal.model.request.RequestBase;

/**
 * 闪屏请求
 *
 */
public class AdStartReq extends RequestBase{
	
}
