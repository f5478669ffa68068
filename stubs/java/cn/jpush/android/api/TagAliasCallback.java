/** Stand-in for the JPush SDK's TagAliasCallback: told the outcome of setAliasAndTags (code 0 is success). */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
