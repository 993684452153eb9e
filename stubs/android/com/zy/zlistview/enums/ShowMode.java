// zlistview 的替身（外部界面库，没有发布到仓库）：侧滑时操作区的显示方式。
package com.zy.zlistview.enums;

public enum ShowMode {
	/** 操作区不动，表层滑开后露出 */
	LayDown,
	/** 操作区跟着表层一起从边上拉出 */
	PullOut
}
