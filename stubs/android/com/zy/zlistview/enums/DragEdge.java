// zlistview 的替身（外部界面库，没有发布到仓库）：侧滑条目的操作区在哪一边。
package com.zy.zlistview.enums;

public enum DragEdge {
	Left, Right
}
