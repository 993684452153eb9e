// 极光推送 SDK 的替身（stand-in）：外部 SDK 未发布到本构建可用的仓库。
// 只含本应用调用的成员；不连接推送服务。
package cn.jpush.android.api;

import java.util.Set;

/**
 * 设置别名/标签的结果回调，responseCode 为 0 表示成功
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
