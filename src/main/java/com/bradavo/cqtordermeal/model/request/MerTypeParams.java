package com.bradavo.cqtordermeal.model.request;

/**
 * 商家类型获取个数附加参数
 *
 * 
 * 取值详述
分类表ID
1
标准版
2
推荐
3
简易版
4
日日惠
5
热销
6
速递
7
速运
9
便利
10
拼奇
11 
早餐
12 
活动
*/
public class MerTypeParams {

	
	
	
}
